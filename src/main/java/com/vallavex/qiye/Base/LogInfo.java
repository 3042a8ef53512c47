/*
 * Writes non-null messages to the Android debug log, and only while Constant.isDebug is set.
 */
package com.vallavex.qiye.Base;

import android.util.Log;

public class LogInfo {
	public static void LogOut(String str) {
		if (Constant.isDebug) {
			if(str != null){
				Log.d("com.vallavex.qiye",str);
			}
		}
	}
}
