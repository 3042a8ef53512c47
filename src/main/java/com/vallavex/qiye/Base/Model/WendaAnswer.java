/*
 * Holds one answer with its author, time and counters. Ids and counts default to 0 and the text
 * fields to null.
 */
package com.vallavex.qiye.Base.Model;

public class WendaAnswer{
	public String sid;
	public String referer;
	public String isedit;
	public int answer_id = 0;
	public String answer = null;
	public String answer_nick = null;
	public String answer_time = null;
	public int accept_state = 0;
	public int comment_total = 0;
	public int vote_total = 0;
 }
