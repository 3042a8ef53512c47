/*
 * One comment with an id, text, author nickname and time; the id starts at 0.
 */
package com.vallavex.qiye.Base.Model;

public class WendaComment{
	public String sid;
	public String referer;
	public int id = 0;
	public String comment = null;
	public String usernick = null;
	public String comment_time = null;
 }
