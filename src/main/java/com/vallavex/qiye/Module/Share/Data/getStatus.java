/*
 * Static helpers that check a WeiboAuthorizeInfo's binding and token age and write its state
 * through DBManager. statusBeUsed writes be_used 1, statusUnUsed writes 0 and statusUpdateDB
 * writes 2, which statusUnbind then treats as unbound.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.os.Handler;

public class getStatus {
	public int beUsedCount = 0;
	public int beBindCount = 0;
	/**
	 * True when binding_state is 0 or be_used is 2; mContext is not read.
	 */
	public static boolean statusUnbind(Context mContext,
			WeiboAuthorizeInfo sendobject) {

		if (sendobject.binding_state == 0 || sendobject.be_used == 2) {

			return true;

		}
		return false;

	}

	/**
	 * 判断微博token是否过期
	 * */
	public static boolean statusOutDate(WeiboAuthorizeInfo sendobject) {

		// Measures elapsed milliseconds since the token time, then compares them in seconds with
		// access_token_life. For example, 3,700,000 ms against a life of 3600 gives 3700 > 3600,
		// so the token is expired. An elapsed time exactly equal to the life still counts as
		// valid.
		long time = System.currentTimeMillis() - sendobject.access_token_time;
		if (!(time / 1000l > sendobject.access_token_life)) {

			return false;
		}

		return true;
	}

	public static boolean statusBeUsed(Context mContext,
			WeiboAuthorizeInfo sendobject, String user_id) {

		// Looks up the row by the info's plat_id and returns whatever DBManager reports.
		return DBManager.getInstance(mContext).updateBe_UsedState(
				sendobject.plat_id, 1, user_id);

	}

	public static boolean statusUnUsed(Context mContext, int mWeiboFlag,
			String user_id) {

		// Unlike statusBeUsed, the row is chosen by the caller's flag rather than by an info
		// object.
		return DBManager.getInstance(mContext).updateBe_UsedState(
				mWeiboFlag, 0, user_id);

	}

	public static void statusUnUbind(Context mContext,
			WeiboAuthorizeInfo sendobject, String user_id, int mWeiboFlag) {

		DBManager.getInstance(mContext).updateUnBindingDBItem(
				sendobject.plat_id, user_id, mWeiboFlag);

	}

	/**
	 * 更新数据库状态，当微博平台未授权时
	 * 
	 * @param sendobject
	 * @param user_id
	 */
	public static void statusUpdateDB(Context context,
			WeiboAuthorizeInfo sendobject, String user_id) {

		// Writes be_used 2 before clearing the binding. The third unbinding argument is the
		// platform's icon from WeiboIcon, where statusUnUbind takes the caller's flag.
		DBManager.getInstance(context).updateBe_UsedState(sendobject.plat_id,
				2, user_id);

		int icon = WeiboIcon.getNIcon(sendobject.plat_id);
		DBManager.getInstance(context).updateUnBindingDBItem(
				sendobject.plat_id, user_id, icon);
	}

	// 判断是否可以修改授权信息

	public static void statusUnbindCheck(WeiboAuthorizeInfo sendobject,
			Handler mHandler) {

		// Bound accounts post MBLOG_UNBIND with the info object; every other binding_state posts
		// SOCIAL_UNBIND_UNABLE.
		if (sendobject.binding_state == 1) {
			mHandler.sendMessage(mHandler.obtainMessage(
					WeiboUIConstant.MBLOG_UNBIND, sendobject));

		} else {
			mHandler.sendMessage(mHandler.obtainMessage(
					WeiboUIConstant.SOCIAL_UNBIND_UNABLE, sendobject));

		}

	}

}
