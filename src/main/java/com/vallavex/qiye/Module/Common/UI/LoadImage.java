/*
 * Splash screen that fills the enterprise id from resources, sets the global service flag and
 * starts the advertisement pull. After SPLASH_TIME milliseconds it opens TabActivity and finishes
 * itself; onDestroy drops the pending runnable, so a page closed early never opens the shell.
 */
package com.vallavex.qiye.Module.Common.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.Service.AdvertiseDataProcess;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.bjfxzkyy.R;

/**
 * 启动页：设置企业编号，开启广告拉取，稍后打开主框架。
 */
public class LoadImage extends Activity {

	private static final int SPLASH_TIME = 1000;

	private Handler mHandler = new Handler();

	/**
	 * Posted once from onCreate; finish() takes the splash off the back stack, so Back from the
	 * shell does not return here.
	 */
	private Runnable mOpenShell = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(LoadImage.this, TabActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// First of all: DataProcessor's URLs take the id once, when something first reads them.
		initBaikeId(this);
		setContentView(R.layout.ui_load_image);

		// AlarmReceiver and BootBroadcast pull advertisements only while this setting is set.
		CommonTool.setGlobal("service", "startService", "1", this);
		AdvertiseDataProcess.handleAdvertisePullService(this);

		mHandler.postDelayed(mOpenShell, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		// 启动页被关闭时不再打开主框架
		mHandler.removeCallbacks(mOpenShell);
		super.onDestroy();
	}

	/**
	 * Puts R.string.app_baike_id into Constant.getInst().BAIKEID unless it is set already. The
	 * shell calls it too, as AdvertiseReceiver may open the shell in a new process without this
	 * page.
	 */
	public static void initBaikeId(Context context) {
		// Zero means not yet set, so an id filled earlier (here or by the shell) is kept; parseInt
		// throws NumberFormatException if the resource is not a decimal integer.
		if (Constant.getInst().BAIKEID == 0) {
			Constant.getInst().BAIKEID = Integer.parseInt(context
					.getString(R.string.app_baike_id));
		}
	}
}
