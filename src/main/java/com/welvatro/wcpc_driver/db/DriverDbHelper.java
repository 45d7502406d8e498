/*
 * Defines the on-device SQLite database that caches the app's system parameters and the signed-in
 * driver's profile. Subclasses inherit the table-name constants and the shared file, so every
 * helper built from this class opens the same database. The two tables are created together the
 * first time that file is opened.
 */
package com.welvatro.wcpc_driver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DriverDbHelper extends SQLiteOpenHelper {
	/**
	 * Table holding the cached system parameters, keyed by an integer id.
	 */
	protected static final String SYSINITINFO = "sys_info";// 系统参数
	protected static final String USER = "user";
	/**
	 * Every subclass passes this file name, so they all read and write one shared database file.
	 */
	private static final String DBNAME = "xjc_driver_116" + ".db";

	public DriverDbHelper(Context context) {
		// Schema version 1; Android runs onCreate only when this file does not exist yet.
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 缓存版本，系统参数
		String sql = "create table " + SYSINITINFO + " (" + "id integer primary key,"
				+ "sys_web_service text,"
				+ "sys_plugins text,"
				+ "start_img text,"
				+ "android_must_update text,"
				+ "android_last_version text,"
				+ "sys_chat_ip text,"
				+ "sys_chat_port text,"
				+ "sys_pagesize text,"
				+ "sys_service_phone text,"
				+ "android_update_url text,"
				+ "msg_invite text,"
				+ "sharetitle text,"
				+ "sharecontent text"
				+ ")";
		// In SQLite an integer primary key is the rowid, so inserts that leave id out get one
		// assigned automatically.
		db.execSQL(sql);
		
		// The user table has no key column and stores every field, coordinates and counts
		// included, as text.
		sql = "create table " + USER + " (" + "token text,"
				+ "id text,"
				+ "username text," 
				+ "realname text,"
				+ "mobile text,"
				+ "password text,"
				+ "paypassword text,"
				+ "sex text,"
				+ "avatar text,"
				+ "avatarbig text,"
				+ "lng text,"
				+ "lat text,"
				+ "IDtype text,"
				+ "IDnumber text,"
				+ "loginflag text,"
				+ "feeaccount text,"
				+ "alipay_no text,"
				+ "alipay_name text,"
				+ "mylength text,"
				+ "invitecode text,"
				+ "totalpoint text,"
				+ "replycount text,"
				+ "filenumber text,"
				+ "drivinglicense text,"
				+ "carbrand text,"
				+ "carnumber text,"
				+ "totalworktime text,"
				+ "todayworktime text,"
				+ "carlevel text,"
				+ "servicescore text,"
				+ "todayservicecount text,"
				+ "todayservicefee text,"
				+ "ischarge text,"
				+ "isnewtram text"
				+ ")";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
