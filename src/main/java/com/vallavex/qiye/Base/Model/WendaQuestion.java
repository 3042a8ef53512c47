/*
 * Serializable question record whose tags are a list of string maps. Serialization works only if
 * the List and Map implementations assigned are Serializable, as ArrayList and HashMap are.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 类说明 ： 问答(问题)
 */
public class WendaQuestion implements Serializable {

	private static final long serialVersionUID = -1963120394745602836L;
	public String sid;
	public String referer;
	public String isedit;
	public int id = 0;
	public String question = null;
	public String usernick = null;
	public String question_time = null;
	public int reply_total = 0;
	public int accept_total = 0;
	public List<Map<String, String>> tags = null;
}
