/*
 * Handles two kinds of broadcast: an appExit notice that records in a static flag whether the app
 * has closed, and any other broadcast, which appends the carried message IDs to local history,
 * trims it to 100, then opens LoadImage if the app had closed (resetting the flag) or TabActivity
 * with a notify extra otherwise. The flag lives only in this process's memory.
 */
package com.vallavex.qiye.Base.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Service.AdvertiseDataProcess;
import com.vallavex.qiye.Module.Common.UI.LoadImage;
import com.vallavex.qiye.Module.Common.UI.TabActivity;

public class AdvertiseReceiver extends BroadcastReceiver {

	/**
	 * Set only by the appExit broadcast and cleared once LoadImage is launched.
	 */
	static boolean is_app_have_closed = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		String appExit = intent.getStringExtra("appExit");
		if (appExit != null && "appExit".equals(appExit)) {
			// app关闭通知
			is_app_have_closed = intent
					.getBooleanExtra(Constant.IS_APPLICATION_HAVE_CLOSED, false);
		} else {
			String serids = intent.getStringExtra("serids");
			if (serids != null && !TextUtils.isEmpty(serids)) {
				AdvertiseDataProcess.saveHistoryId(context, serids);

				// 本地最多保留100个历史ID
				int maxHandlerExceed = 100;
				AdvertiseDataProcess.handlerExceed(context, maxHandlerExceed);
			}
			if(is_app_have_closed){
				Intent launch = new Intent(context,LoadImage.class);
				is_app_have_closed = false;
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
				
			}else{
				Intent launch = new Intent(context,TabActivity.class);
				launch.putExtra("notify",true);
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
			
		}

	}
}
