/*
 * Abstract base activity of the share screens. It keeps a reference to itself in social_activity
 * and declares WeiboCallback, through which ModuleShareRunnable, ModuleShare2 and NaticeThread
 * report back.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.app.Activity;
import android.os.Bundle;

import com.vallavex.qiye.Base.BaseActivity;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.io.IOException;

import org.json.JSONException;

/**
 * Base of the share screens. social_activity is the screen itself, set before createView runs.
 */
public abstract class SocialBaseActivity extends BaseActivity {

	protected Activity social_activity;

	/**
	 * Results of the share and follow workers. The workers call these from their own thread, so
	 * an implementation hands UI work to a Handler.
	 */
	public interface WeiboCallback {
		/** One share finished; the result holds each platform's outcome. */
		void onCompleteUI(WeiboResult respose);

		/**
		 * Receives the network failure of a share or a follow request.
		 */
		void onIOException(IOException e);

		/**
		 * Receives the failure to parse a platform's share reply as JSON.
		 */
		void onErrorUI(JSONException e);

		/** A platform's raw reply; flag is the platform index 0..3 or a WeiboUIConstant.NATICE_* code. */
		void onReadData(String data, int flag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: assigning it after super.onCreate would leave it null during that
		// call.
		social_activity = this;
		super.onCreate(savedInstanceState);
	}

	public void closeAnimation(Activity activity) {
		CommonTool.closeAnimation(activity);
	}
}
