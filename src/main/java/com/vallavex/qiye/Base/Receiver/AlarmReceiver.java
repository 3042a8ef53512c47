/*
 * Fired by the repeating alarm that AdvertiseDataProcess schedules; it starts AdvertisePullService
 * only when the stored startService flag is non-empty, the intent carries the expected action, and
 * the service is not already running.
 */
package com.vallavex.qiye.Base.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Service.AdvertiseDataProcess;
import com.vallavex.qiye.Base.Service.AdvertisePullService;
import com.vallavex.qiye.Base.Utils.CommonTool;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String startFlag = CommonTool.getGlobal("service",
				"startService", context);
		// A null or empty stored flag means pulling is switched off, so nothing happens.
		if (startFlag != null && startFlag.length() >= 1) {
			if (!AdvertiseDataProcess.isServiceRunning(context)
					&& intent.getAction().equals(
							Constant.HD_MSG_ACTION_JUDGE_NAME)) {
				startAdvertisePullService(context);
			}
		}

	}

	/**
	 * 开启广告推送服务
	 */
	public void startAdvertisePullService(Context c) {
		Intent i = new Intent();
		i.setClass(c, AdvertisePullService.class);
		c.startService(i);
	}
}
