/*
 * After device boot, re-arms the ten-minute pull alarm through AdvertiseDataProcess, but only when
 * the stored startService flag is non-empty; alarms set with AlarmManager do not survive a reboot.
 */
package com.vallavex.qiye.Base.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vallavex.qiye.Base.Service.AdvertiseDataProcess;
import com.vallavex.qiye.Base.Utils.CommonTool;

public class BootBroadcast extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String startFlag = CommonTool.getGlobal("service","startService", context);
		if (startFlag != null && startFlag.length() >= 1) {
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
				Log.e("BootBroadcast", "开机启动调用Service");
				AdvertiseDataProcess.handleAdvertisePullService(context);
			}
		}
	}

}
