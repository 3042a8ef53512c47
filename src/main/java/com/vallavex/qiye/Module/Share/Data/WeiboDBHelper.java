/*
 * Opens the SQLite database socialDB.db at version 4 and keeps one table, socialaccount, whose
 * column names are the public constants below. SQLiteOpenHelper calls onCreate for a new database
 * and onUpgrade when the stored version is lower.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WeiboDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising DATABASE_VERSION is what makes SQLiteOpenHelper run onUpgrade on databases that
	 * already exist.
	 */
	private static String DATABASE_NAME = "socialDB.db";
	private static int DATABASE_VERSION = 1 + 3;
	private static String TAG = "DBHelper";

	// 表格
	public static final String THIRDPARTY_TABLE_NAME = "socialaccount";
	public static final String USER_ID = "user_id";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ACCESS_TOKEN_TIME = "access_token_time";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ACCESS_TOKEN_LIFE = "access_token_life";
	public static final String BINDING_STATE = "binding_state";
	public static final String BE_USED = "be_used";
	public static final String USER_NAME = "username";
	public static final String USER_SELF_URL = "userurl";
	public static final String UID = "uid";
	public static final String ICON = "icon";

	public WeiboDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "Create DB&Tables...");
		// IF NOT EXISTS makes the statement a no-op when the table is already present. The table
		// has no primary key or unique constraint, so the schema itself allows several rows for
		// one platform.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + WeiboDBHelper.THIRDPARTY_TABLE_NAME + " (" + WeiboDBHelper.USER_ID + " Text," + WeiboDBHelper.ID + " INTEGER, "
				+ WeiboDBHelper.NAME + " TEXT, " + WeiboDBHelper.ACCESS_TOKEN_TIME + " INTEGER, " + WeiboDBHelper.ACCESS_TOKEN + " TEXT, "
				+ WeiboDBHelper.ACCESS_TOKEN_LIFE + " INTEGER, " + WeiboDBHelper.BINDING_STATE + " INTEGER, " + WeiboDBHelper.BE_USED
				+ " INTEGER, " + WeiboDBHelper.USER_NAME + " TEXT, " + WeiboDBHelper.USER_SELF_URL + " TEXT, " + WeiboDBHelper.ICON
				+ " INTEGER, " + WeiboDBHelper.UID + " TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(TAG, "Update DB&Tables...");
		// onCreate already includes the icon column, and a table upgraded before has it too, so
		// the column is added only to a table that lacks it.
		Cursor c = db.rawQuery("SELECT * FROM " + THIRDPARTY_TABLE_NAME + " LIMIT 0", null);
		// A LIMIT 0 query returns no rows but still exposes the table's column names, so
		// getColumnIndex gives -1 exactly when icon is missing.
		boolean hasIcon = c.getColumnIndex(ICON) >= 0;
		c.close();
		if (!hasIcon) {
			db.execSQL("ALTER TABLE " + THIRDPARTY_TABLE_NAME + " ADD " + ICON + " INTEGER");
		}
	}
}
