/*
 * Keeps app update details in static fields, so every caller shares one set of values. Only status
 * belongs to each instance, and it starts at -1.
 */
package com.vallavex.qiye.Base.Model;

import android.content.Intent;

public class ApkUpdateInfo {
	public static int localVersionCode = 0;
	public static int serverVersionCode = 0;
	public static String localVersionName = null;
	public static String serverVersionName = null;
	public static String updateContent = null;
	public static String downloadURL = null;
	public static String downloadDir = null;
	public static String packageName = null;
	public static String appName = null;
	public static Intent updateIntent = null;
	public int status = -1;
}
