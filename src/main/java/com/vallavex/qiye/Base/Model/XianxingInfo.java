/*
 * Serializable holder of a city type with today's and tomorrow's restriction text. isEmpty and
 * clear go through the overridable size and fill hooks.
 */
package com.vallavex.qiye.Base.Model;

import java.io.Serializable;

public class XianxingInfo implements Serializable {

	private static final long serialVersionUID = -1449218107462821655L;

	public int cityType = -1;		//城市
	public String today = null; 		//今天的尾号限行信息
	public String tomorrow = null; 		//明天的尾号限行信息
	public int status = -1;
	
	public XianxingInfo() {

	}

	/**
	 * cityType为-1时视为空
	 */
	public boolean isEmpty() {
		return this.size() == -1;
	}

	protected int size() {
		return cityType;
	}

	/**
	 * Passes the current values to fill, whose body is empty here, so clear changes no field
	 * unless a subclass overrides fill.
	 */
	public void clear() {
		try {
			fill(cityType, today, tomorrow, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void fill(int type, String today, String tomorrow, Object value) {
	}
}
