/*
 * Turns two parallel arrays into key/value collections by pairing each element of the first array
 * with the element at the same index of the second. It returns a map for Integer keys and an
 * ordered list of HTTP name/value pairs for String keys.
 */
package com.vallavex.qiye.Module.Share.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class getPostParams {
	/**
	 * Returns an empty map if either array is null, is empty, or differs in length; a repeated key
	 * keeps the last value, so keys {1,1} with {"a","b"} map 1 to "b".
	 */
	public static Map<Integer, String> putMap(Integer[] bundleMark,
			String[] data) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		if (bundleMark != null && data != null) {
			int size = bundleMark.length;
			if (size != 0 && size == data.length) {
				for (int i = 0; i < size; i++) {
					map.put(bundleMark[i], data[i]);
				}
			}
		}
		return map;
	}

	/**
	 * Uses the same length rule as putMap, but the list keeps repeats in order.
	 */
	public static List<NameValuePair> getNvps(String[] markFlag, String[] data) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (markFlag != null && data != null) {
			int size = markFlag.length;
			if (size != 0 && size == data.length) {
				for (int i = 0; i < size; i++) {
					nvps.add(new BasicNameValuePair(markFlag[i], data[i]));
				}
			}
		}
		return nvps;
	}
}
