/*
 * Tracks which pushed message IDs the device has already seen and fetches new ones from the
 * server. IDs are kept in the private file histroyid.txt as a comma-led list such as ",3,8,12";
 * writes append one such fragment, reads strip the first comma, and convertStringToList and
 * convertListToString move between that text and List<Integer>. getAdvertise compares a pulled ID
 * list with that history to build the notice, and handlerExceed trims the file.
 * handleAdvertisePullService and isServiceRunning drive the periodic alarm that AlarmReceiver
 * answers.
 */
package com.vallavex.qiye.Base.Service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.Advertise;
import com.vallavex.qiye.Base.Receiver.AlarmReceiver;
import com.vallavex.qiye.Base.Utils.HttpUtils;
import com.vallavex.qiye.bjfxzkyy.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告消息数据和相关操作
 * 
 */
public class AdvertiseDataProcess {

	/**
	 * Base query; getAdvertisingMessageJsonData appends the baikeid parameter before requesting
	 * it.
	 */
	public static final String URL_ADVERTISING_MESSAGE = "http://api.example/api.php?m=app_promotion&a=get_msg&datatype=json";

	/**
	 * 保存历史消息ID
	 * 
	 * @param context
	 * @param advertise
	 */
	public static void saveHistoryId(Context context, Advertise advertise) {
		// Saves the advertise's serids string as it is; see the String overload.
		saveHistoryId(context, advertise.serids);
	}

	/**
	 * 保存历史消息ID
	 * 
	 * @param context
	 * @param histroyId
	 */
	public static void saveHistoryId(Context context, String histroyId) {
		// Appends rather than replaces, so the caller must pass a comma-led fragment (as
		// convertListToString makes) to keep the file parseable.
		writeFileData(context, histroyId);
	}

	/**
	 * 比较本地保存的id是否包含给定List<Integer> listHistroyId中的ID
	 */
	public static boolean localIsContain(Context context,
			List<Integer> listHistroyId) {
		String localHistroyId = getHistroyIdFromLocal(context);
		List<Integer> localListHistroyId = convertStringToList(localHistroyId);
		if (localListHistroyId != null && !localListHistroyId.isEmpty()) {
			// True only if every pulled ID is already stored; an empty or missing history always
			// gives false, even for an empty pulled list.
			return localListHistroyId.containsAll(listHistroyId);
		}
		return false;
	}

	/**
	 * 获取广告ID集合
	 * 
	 * @param advertises
	 * @return
	 */
	public static List<Integer> getAdvertiseIds(List<Advertise> advertises) {
		List<Integer> advertiseIds = new ArrayList<Integer>();
		for (int i = 0; i < advertises.size(); i++) {
			advertiseIds.add(advertises.get(i).noticeID);
		}
		return advertiseIds;
	}

	/** 将联系人Id的数组以逗号分隔符组装为String */
	public static String convertContactIdList2String(Object[] objIds) {
		// Non-Integer entries add nothing but still get a separator, e.g. {1, "x", 3} gives
		// "1,,3"; a null or empty array returns null. Unlike convertListToString there is no
		// leading comma.
		String s = null;
		if (objIds != null && objIds.length > 0) {
			final StringBuffer sbIds = new StringBuffer();
			int n = objIds.length;
			for (int i = 0; i < n; i++) {
				Object obj = objIds[i];
				if (obj instanceof Integer) {
					sbIds.append(obj.toString());
				}
				if (i < n - 1) {
					sbIds.append(",");
				}
			}
			s = sbIds.toString();
		}
		return s;
	}

	/**
	 * 获取最终显示通知到通知栏的Advertise
	 * 
	 * @param context
	 * @param listHistroyId
	 */
	public static Advertise getAdvertise(Context context,
			List<Integer> listHistroyId) {
		// count tallies pulled IDs absent from history, and indexNotice ends at the position of
		// the last such ID.
		int count = 0;
		int indexNotice = -1;
		List<Integer> noDuplicationListHistroyId = new ArrayList<Integer>();
		Advertise advertise = new Advertise();
		String localHistroyId = getHistroyIdFromLocal(context);
		List<Integer> localListHistroyId = convertStringToList(localHistroyId);

		// 本地Id集合为空，说明，listHistroyId集合都为新的集合，直接保存所有拉取的集合
		if (localListHistroyId == null || localListHistroyId.isEmpty()) {
			// Every pulled ID counts as new; noticeID is set only when exactly one was pulled, and
			// an empty pulled list yields count 0 with serids "" rather than null.
			advertise.count = listHistroyId.size();
			if (listHistroyId.size() == 1) {
				advertise.noticeID = listHistroyId.get(0);
			}
			advertise.serids = convertListToString(context, listHistroyId);
			
		} else {
			for (int i = 0; i < listHistroyId.size(); i++) {
				boolean isContail = false;
				for (int j = 0; j < localListHistroyId.size(); j++) {
					// Compares as unboxed ints, so equal IDs match regardless of Integer identity.
					int pullHistroyId = listHistroyId.get(i);
					int histroyId = localListHistroyId.get(j);
					if (pullHistroyId == histroyId) {
						isContail = true;
						break;
					}
				}
				if (!isContail) {
					count++;
					noDuplicationListHistroyId.add(listHistroyId.get(i));
					indexNotice = i;
				}
			}

			// Example: pulled [5,7,9] with history [5,9] gives count 1, noticeID 7, serids ",7";
			// if every pulled ID is already known the method returns null.
			if (count == 0) {
				advertise = null;
			} else {
				advertise.count = count;
				advertise.noticeID = listHistroyId.get(indexNotice);
				advertise.serids = convertListToString(context,
						noDuplicationListHistroyId);
			}
		}

		return advertise;
	}

	/**
	 * 处理多余的历史消息ID
	 * 
	 * @param context
	 * @param maxHandlerExceed
	 */
	public static void handlerExceed(Context context, int maxHandlerExceed) {
		String localHistroyId = getHistroyIdFromLocal(context);
		List<Integer> listHistroyId = convertStringToList(localHistroyId);
		if (listHistroyId != null && listHistroyId.size() > maxHandlerExceed) {
			// Start index is size - maxHandlerExceed, so the newest entries survive: 105 stored
			// with a limit of 100 keeps indexes 5 to 104. The file is deleted first because saving
			// appends.
			listHistroyId = listHistroyId.subList(listHistroyId.size() - 1
					- (maxHandlerExceed - 1), listHistroyId.size());
			deleteHistroyTxt(context);
			saveHistoryId(context, listHistroyId);
		}
	}

	/**
	 * 将字符串格式的Id转为List<Integer>集合
	 * 
	 * @param histroyId
	 * @return
	 */
	public static List<Integer> convertStringToList(String histroyId) {
		List<Integer> listHistroyid = null;
		// Null or empty text gives null, not an empty list; callers test for both.
		if (histroyId == null || TextUtils.isEmpty(histroyId))
			return null;
		final String[] histroyIdStringArray = histroyId.split(",");
		listHistroyid = new ArrayList<Integer>();
		for (int i = 0; i < histroyIdStringArray.length; i++) {
			// Expects the leading comma already stripped by readInStream; an empty or non-numeric
			// piece makes parseInt throw NumberFormatException.
			listHistroyid.add(Integer.parseInt(histroyIdStringArray[i]));
		}
		return listHistroyid;
	}

	/**
	 * saveHistoryId 【保存广告数据ID】
	 * 
	 * @param context
	 * @param listHistroyId
	 */
	public static void saveHistoryId(Context context,
			List<Integer> listHistroyId) {
		final String strHistroyId = convertListToString(context,
				listHistroyId);
		saveHistoryId(context, strHistroyId);
	}

	/**
	 * 将List集合转为字符串以逗号相隔分割
	 * 
	 * @param context
	 * @param listHistroyId
	 * @return
	 */
	public static String convertListToString(Context context,
			List<Integer> listHistroyId) {
		String strHistroyId = "";
		if (listHistroyId == null) {
			return strHistroyId;
		}
		final StringBuffer sbHistroyId = new StringBuffer();
		final int listHistroyIdLen = listHistroyId.size();
		if (listHistroyIdLen > 0) {
			for (int i = 0; i < listHistroyIdLen; i++) {
				// Each ID is prefixed with a comma, e.g. [3,8] becomes ",3,8", so fragments can be
				// appended one after another; an empty list gives "".
				sbHistroyId.append("," + String.valueOf(listHistroyId.get(i)));
			}
		}
		strHistroyId = sbHistroyId.toString();
		return strHistroyId;
	}

	/**
	 * 读取本地历史拉取广告ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getHistroyIdFromLocal(Context context) {
		String histroyId = "";
		FileInputStream inStream = null;
		try {
			File file = new File(context.getFilesDir(), "histroyid.txt");
			// A missing file is created empty and "" is returned; any failure also returns "".
			if (!file.exists()) {
				file.createNewFile();
			} else {
				inStream = context.openFileInput("histroyid.txt");
				histroyId = readInStream(inStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}finally{
			if(inStream != null){
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return histroyId;
	}

	public static String readInStream(InputStream inStream) {
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			String strHistroyId = outStream.toString();
			if (strHistroyId != null && !TextUtils.isEmpty(strHistroyId)) {
				// Drops the leading comma written by convertListToString, e.g. ",3,8" reads back
				// as "3,8".
				strHistroyId = strHistroyId.substring(1, strHistroyId.length());
			}
			return strHistroyId;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an IOException.
		return "";
	}

	public static void writeFileData(Context context, String histroyid) {
		FileOutputStream fout = null;
		try {
			// MODE_APPEND adds to the end of the history file, creating it if absent.
			fout = context.openFileOutput("histroyid.txt",
					Context.MODE_APPEND);
			byte[] bytes = histroyid.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fout != null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除本地历史拉取广告记录文件
	 * 
	 * @param context
	 * @return
	 */
	public static void deleteHistroyTxt(Context context) {
		File file = new File(context.getFilesDir(), "histroyid.txt");
		if (file != null && file.exists()) {
			// Deleting a missing file is skipped; the next read recreates it empty.
			file.delete();
		}
	}

	/**
	 * handle【处理拉取广告的后台任务】
	 */
	public static void handleAdvertisePullService(Context c) {
		Intent intent = new Intent(c, AlarmReceiver.class);
		intent.setAction(Constant.HD_MSG_ACTION_JUDGE_NAME);
		// Request code 0 with the same intent yields the same PendingIntent on each call, so
		// calling again replaces the existing alarm instead of adding one.
		PendingIntent sender = PendingIntent.getBroadcast(c, 0, intent, 0);
		// First trigger is now; ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the
		// device, then repeats every 600,000 ms.
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);
		// 10分钟一次
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
				10 * 60 * 1000, sender);
	}

	/**
	 * 判断拉取广告的后台Service是否在运行
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext) {
		boolean isRuning = false;

		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at no more than 50 running services; a match needs both the AdvertisePullService
		// class name and this app's package.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			isRuning = false;
		}

		String appPackageName = mContext.getPackageName();

		for (int i = 0; i < serviceList.size(); i++) {
			String serviceName = serviceList.get(i).service.getClassName();
			String servicePackageName = serviceList.get(i).service
					.getPackageName();
			if (serviceName.equals(AdvertisePullService.class.getName())
					&& servicePackageName.equals(appPackageName)) {
				isRuning = true;
				break;
			}
		}
		return isRuning;
	}

	/**
	 * 获取广告消息数据
	 */
	public static String getAdvertisingMessageJsonData(Context context) {
		final StringBuffer sbURL = new StringBuffer("");
		sbURL.append(URL_ADVERTISING_MESSAGE);
		// The baikeid value comes from the app_baike_id string resource.
		sbURL.append("&baikeid="
				+ context.getResources().getString(R.string.app_baike_id));
		String jsonAdvertisingMessageData = null;
		try {
			// Returns null when HttpUtils throws ErrorMsg.
			jsonAdvertisingMessageData = HttpUtils.getInst().getString(context,
					sbURL.toString(), null);
		} catch (ErrorMsg e) {
			e.printStackTrace();
		}
		return jsonAdvertisingMessageData;
	}

	/**
	 * 从json格式广告数据集合中获取List<Advertise> advertiseList广告数据集合
	 */
	public static List<Advertise> getAdvertiseFromJsonData(
			String jsonAdvertisingJsonData) {
		List<Advertise> advertises = new ArrayList<Advertise>();
		try {
			JSONObject jsonAdvertisingObj = new JSONObject(
					jsonAdvertisingJsonData);
			// Only status 1 is read; any other status gives an empty list, while a JSONException,
			// such as from a missing id, title or packagename, gives null.
			if (jsonAdvertisingObj != null
					&& jsonAdvertisingObj.getInt("status") == 1) {
				JSONArray jSONAdvertiseListValue = jsonAdvertisingObj
						.getJSONArray("value");
				int len = jSONAdvertiseListValue == null ? 0
						: jSONAdvertiseListValue.length();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						JSONObject jsonAdvertiseObj = jSONAdvertiseListValue
								.getJSONObject(i);
						if (jsonAdvertiseObj != null) {
							Advertise advertising = new Advertise();
							advertising.noticeID = jsonAdvertiseObj.getInt("id");
							advertising.title = jsonAdvertiseObj
									.getString("title");
							advertising.packagename = jsonAdvertiseObj
									.getString("packagename");
							advertises.add(advertising);
						}
					}
				}
			}
		} catch (JSONException e) {
			advertises = null;
		}
		return advertises;
	}

}
