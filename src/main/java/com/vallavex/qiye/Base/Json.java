/*
 * Wraps an org.json JSONObject so callers can read and write fields without handling exceptions.
 * Each accessor catches any failure, prints its stack trace and returns a fallback value instead.
 * Nested objects and object arrays come back as new Json wrappers around the stored JSONObjects,
 * not as copies.
 */
package com.vallavex.qiye.Base;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Json {

	/**
	 * Stays null if the string constructor cannot parse its input. The getters then return their
	 * fallbacks, put returns false, toString returns null and keys throws.
	 */
	JSONObject root = null;

	public Json() {
		root = new JSONObject();
	}

	public Json(JSONObject rootObj) {
		this.root = rootObj;
	}

	public Json(final String jsonString) {
		try {
			root = new JSONObject(jsonString);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean put(String key, int value) {
		boolean flag = true;
		try {
			root.put(key, value);
		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}

	public boolean put(String key, Object value) {
		boolean flag = true;
		try {
			root.put(key, value);
		} catch (Exception ex) {
			flag = false;
			ex.printStackTrace();
		}
		return flag;
	}

	@Override
	public String toString() {
		if (root == null) {
			return null;
		}
		return root.toString();
	}

	public Object getObject(String lab) {
		Object rs = null;
		try {
			if (root.has(lab)) {
				rs = root.get(lab);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}

	/**
	 * Returns -1 both for a missing key and for a value getInt cannot convert, so a stored -1
	 * looks the same as either failure.
	 */
	public int getInt(String lab) {
		int rs = -1;
		try {
			if (root.has(lab)) {
				rs = root.getInt(lab);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}
	
	/**
	 * Calls toString on the raw value rather than getString, so numbers and nested objects come
	 * back as text; a stored 12 gives "12".
	 */
	public String getString(String lab) {
		String rs = null;
		try {
			if (root.has(lab)) {
				rs = root.get(lab).toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}
	
	public Double getDouble(String lab) {
		Double rs = -1.0;
		try {
			if (root.has(lab)) {
				rs = root.getDouble(lab);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}

	public Json getJson(String lab) {
		Json rs = null;
		try {
			if (root.has(lab)) {
				rs = new Json(root.getJSONObject(lab));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}
	
	public boolean getBoolean(String lab) {
		boolean rs = false;
		try {
			if (root.has(lab)) {
				rs = root.getBoolean(lab);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}

	/**
	 * A single non-object element makes the whole result null, because the catch discards the
	 * partly filled array. An empty JSON array gives a zero-length array.
	 */
	public Json[] getJsonArray(String lab) {
		Json[] rs = null;
		try {
			if (root.has(lab)) {
				JSONArray items = root.getJSONArray(lab);
				rs = new Json[items.length()];

				for (int i = 0; i < rs.length; i++) {
					rs[i] = new Json(items.getJSONObject(i));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			rs = null;
		}
		return rs;
	}

	public Iterator<String> keys() {
		return root.keys();
	}
}
