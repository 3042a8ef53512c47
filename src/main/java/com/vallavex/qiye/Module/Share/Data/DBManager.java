/*
 * Keeps each user's share accounts in WeiboDBHelper's table, one row per platform id and user_id.
 * getWeiboList reads all platforms and creates missing rows unbound, saveBindingDBItem writes a
 * token after authorization, and the two update methods change the use flag or clear the binding.
 * Every public method is synchronized on the single instance and opens the writable database
 * through the helper. row and putBinding build the key and binding columns shared by inserts and
 * updates, and query maps one row back to a WeiboAuthorizeInfo.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound accounts, one row of WeiboDBHelper's table per platform (id 0..3) and user_id.
 */
public class DBManager {

	private static DBManager instance;
	private final Context appContext;
	private final WeiboDBHelper helper;

	/**
	 * Selection for one row; its arguments are plat_id as text, then user_id.
	 */
	private static final String WHERE_ROW = WeiboDBHelper.ID + "=? AND " + WeiboDBHelper.USER_ID + "=?";

	private DBManager(Context appContext) {
		this.appContext = appContext;
		helper = new WeiboDBHelper(appContext);
	}

	/** One manager per application (a test host makes a new application for each test). */
	public static synchronized DBManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the instance and its helper; otherwise every
		// caller shares one.
		if (instance == null || instance.appContext != app) {
			instance = new DBManager(app);
		}
		return instance;
	}

	/**
	 * The four platforms of WeiboUIConstant.platName for user_id, in plat_id order. Platforms the
	 * user has no row for yet get one, unbound and not used.
	 */
	public synchronized List<WeiboAuthorizeInfo> getWeiboList(String user_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		List<WeiboAuthorizeInfo> list = new ArrayList<WeiboAuthorizeInfo>();
		// Example: for a new user and four names, rows 0..3 are inserted with binding_state 0,
		// be_used 0 and icon WeiboIcon.getNIcon(i), and the list has four entries in plat_id
		// order.
		for (int i = 0; i < WeiboUIConstant.platName.length; i++) {
			WeiboAuthorizeInfo info = query(db, i, user_id);
			if (info == null) {
				ContentValues values = row(i, user_id);
				putBinding(values, 0, null, 0, 0, null, null, null, WeiboIcon.getNIcon(i));
				values.put(WeiboDBHelper.BE_USED, 0);
				db.insert(WeiboDBHelper.THIRDPARTY_TABLE_NAME, null, values);
				// Read back so the entry holds exactly what the table stored.
				info = query(db, i, user_id);
			}
			list.add(info);
		}
		return list;
	}

	/**
	 * Stores a binding: the row of obj.plat_id becomes bound and used, with the token and the
	 * account read from the platform.
	 */
	public synchronized boolean saveBindingDBItem(WeiboBindObj obj, String user_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = row(obj.plat_id, user_id);
		putBinding(values, 1, obj.access_token, obj.access_token_time, obj.access_token_life, obj.username,
				obj.userurl, obj.uid, obj.icon);
		values.put(WeiboDBHelper.BE_USED, 1);
		String[] args = new String[] { String.valueOf(obj.plat_id), user_id };
		// Update first so an existing row keeps its key; insert only when the user has no row for
		// that platform. false comes only from a failed insert, which returns -1.
		if (db.update(WeiboDBHelper.THIRDPARTY_TABLE_NAME, values, WHERE_ROW, args) > 0) {
			return true;
		}
		return db.insert(WeiboDBHelper.THIRDPARTY_TABLE_NAME, null, values) != -1;
	}

	/**
	 * be_used: 1 shares to the platform, 0 does not, 2 marks a platform about to be unbound.
	 * 
	 * @return true when the user had a row for plat_id
	 */
	public synchronized boolean updateBe_UsedState(int plat_id, int state, String user_id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(WeiboDBHelper.BE_USED, state);
		// Example: updateBe_UsedState(2, 0, user) returns true when the user has a row for
		// platform 2; with no row nothing is written and it returns false.
		return db.update(WeiboDBHelper.THIRDPARTY_TABLE_NAME, values, WHERE_ROW,
				new String[] { String.valueOf(plat_id), user_id }) > 0;
	}

	/**
	 * Unbinds: the token and the account are cleared and the row shows icon. be_used is left as
	 * it is.
	 */
	public synchronized void updateUnBindingDBItem(int plat_id, String user_id, int icon) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the binding columns are written, so be_used survives; a missing row is not created.
		putBinding(values, 0, null, 0, 0, null, null, null, icon);
		db.update(WeiboDBHelper.THIRDPARTY_TABLE_NAME, values, WHERE_ROW,
				new String[] { String.valueOf(plat_id), user_id });
	}

	/** The key of a row: the user and the platform (with its name). */
	private static ContentValues row(int plat_id, String user_id) {
		ContentValues values = new ContentValues();
		values.put(WeiboDBHelper.USER_ID, user_id);
		values.put(WeiboDBHelper.ID, plat_id);
		// platName[plat_id] throws ArrayIndexOutOfBoundsException for an id outside the platform
		// range.
		values.put(WeiboDBHelper.NAME, WeiboUIConstant.platName[plat_id]);
		return values;
	}

	/** The binding columns: the state, the token, the account and the icon the list shows. */
	private static void putBinding(ContentValues values, int binding_state, String access_token, long time,
			long life, String username, String userurl, String uid, int icon) {
		values.put(WeiboDBHelper.BINDING_STATE, binding_state);
		values.put(WeiboDBHelper.ACCESS_TOKEN, access_token);
		values.put(WeiboDBHelper.ACCESS_TOKEN_TIME, time);
		values.put(WeiboDBHelper.ACCESS_TOKEN_LIFE, life);
		values.put(WeiboDBHelper.USER_NAME, username);
		values.put(WeiboDBHelper.USER_SELF_URL, userurl);
		values.put(WeiboDBHelper.UID, uid);
		values.put(WeiboDBHelper.ICON, icon);
	}

	private WeiboAuthorizeInfo query(SQLiteDatabase db, int plat_id, String user_id) {
		// Null columns selects every column of the row.
		Cursor c = db.query(WeiboDBHelper.THIRDPARTY_TABLE_NAME, null, WHERE_ROW,
				new String[] { String.valueOf(plat_id), user_id }, null, null, null);
		try {
			// No row for the key gives null; getWeiboList then creates it.
			if (!c.moveToFirst()) {
				return null;
			}
			WeiboAuthorizeInfo info = new WeiboAuthorizeInfo();
			// getColumnIndexOrThrow throws IllegalArgumentException if the table lacks the column.
			info.user_id = c.getString(c.getColumnIndexOrThrow(WeiboDBHelper.USER_ID));
			info.plat_id = c.getInt(c.getColumnIndexOrThrow(WeiboDBHelper.ID));
			info.plat_name = c.getString(c.getColumnIndexOrThrow(WeiboDBHelper.NAME));
			info.access_token = c.getString(c.getColumnIndexOrThrow(WeiboDBHelper.ACCESS_TOKEN));
			info.access_token_time = c.getLong(c.getColumnIndexOrThrow(WeiboDBHelper.ACCESS_TOKEN_TIME));
			info.access_token_life = c.getLong(c.getColumnIndexOrThrow(WeiboDBHelper.ACCESS_TOKEN_LIFE));
			info.binding_state = c.getInt(c.getColumnIndexOrThrow(WeiboDBHelper.BINDING_STATE));
			info.be_used = c.getInt(c.getColumnIndexOrThrow(WeiboDBHelper.BE_USED));
			info.username = c.getString(c.getColumnIndexOrThrow(WeiboDBHelper.USER_NAME));
			info.userurl = c.getString(c.getColumnIndexOrThrow(WeiboDBHelper.USER_SELF_URL));
			info.uid = c.getString(c.getColumnIndexOrThrow(WeiboDBHelper.UID));
			info.icon = c.getInt(c.getColumnIndexOrThrow(WeiboDBHelper.ICON));
			return info;
		} finally {
			// In finally so the cursor is released on every return and exception.
			c.close();
		}
	}
}
