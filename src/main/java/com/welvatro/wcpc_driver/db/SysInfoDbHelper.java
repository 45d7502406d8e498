/*
 * Stores one row of system parameters in the sys_info table and reads it back as a SysInitInfo.
 * The row is always addressed as id=1, because an insert into an empty table gets rowid 1. Callers
 * normally go through insertOrUpdate, which checks for that row first and then updates it or
 * inserts it. Each method opens the database, runs one statement and closes it again.
 */
package com.welvatro.wcpc_driver.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.wcpc_driver.model.SysInitInfo;

public class SysInfoDbHelper extends DriverDbHelper {
	private String tableName = SYSINITINFO;// 表名
	/**
	 * The insert, and the select that builds SysInitInfo by column position, both depend on this
	 * order.
	 */
	private String columns = "sys_web_service,sys_plugins,start_img,android_must_update,android_last_version,sys_chat_ip,sys_chat_port,sys_pagesize,sys_service_phone,android_update_url,msg_invite,sharetitle,sharecontent";// 列
	/**
	 * Same order as columns, so one bind array serves both insert and update.
	 */
	private String updateColumns = "sys_web_service=?,sys_plugins=?,start_img=?,android_must_update=?,android_last_version=?,sys_chat_ip=?,sys_chat_port=?,sys_pagesize=?,sys_service_phone=?,android_update_url=?,msg_invite=?,sharetitle=?,sharecontent=?";// 修改列
	private static SysInfoDbHelper mInstance;

	public SysInfoDbHelper(Context context) {
		super(context);
	}

	/**
	 * Hands back the first instance it creates; the Context from later calls is ignored.
	 */
	public static SysInfoDbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SysInfoDbHelper(context);
		}
		return mInstance;
	}

	/**
	 * Needs two separate database opens, one in isExist and one in the write.
	 */
	public boolean insertOrUpdate(SysInitInfo mInfo) {
		if (isExist()) {
			return update(mInfo);
		} else {
			return insert(mInfo);
		}
	}

	public boolean insert(SysInitInfo mInfo) {
		boolean result = false;
		String sql = "insert into " + tableName + " (" + this.columns
				+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Thirteen values, bound in the same order as the thirteen placeholders and the column
		// list.
		Object[] bindArgs = { mInfo.getSys_web_service(), mInfo.getSys_plugins(), mInfo.getStart_img()
				, mInfo.getAndroid_must_update(), mInfo.getAndroid_last_version(), mInfo.getSys_chat_ip()
				, mInfo.getSys_chat_port(), mInfo.getSys_pagesize(), mInfo.getSys_service_phone()
				, mInfo.getAndroid_update_url(), mInfo.getMsg_invite(), mInfo.getSharetitle()
				, mInfo.getSharecontent()
				};
		SQLiteDatabase db = getWritableDatabase();
		// If the statement fails with a SQLException, the method returns false and does not throw.
		try {
			db.execSQL(sql, bindArgs);
			result = true;
		} catch (SQLException e) {
		}
		db.close();
		return result;
	}

	/**
	 * Changes only the row with id=1; if that row is missing, nothing changes but the method still
	 * returns true.
	 */
	public boolean update(SysInitInfo mInfo) {
		boolean result = false;
		String sql = "update " + tableName + " set" + " "
				+ this.updateColumns + " where id=1";
		Object[] bindArgs = { mInfo.getSys_web_service(), mInfo.getSys_plugins(), mInfo.getStart_img()
				, mInfo.getAndroid_must_update(), mInfo.getAndroid_last_version(), mInfo.getSys_chat_ip()
				, mInfo.getSys_chat_port(), mInfo.getSys_pagesize(), mInfo.getSys_service_phone()
				, mInfo.getAndroid_update_url(), mInfo.getMsg_invite(), mInfo.getSharetitle()
				, mInfo.getSharecontent()
				};
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.execSQL(sql, bindArgs);
			result = true;
		} catch (SQLException e) {
		}
		db.close();
		return result;
	}

	/**
	 * Looks only at row 1, whereas isEmpty counts every row.
	 */
	public boolean isExist() {
		String sql = "select * from " + tableName + " where id=1";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean result = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * After this, the next insert again gets rowid 1, since SQLite hands out the highest rowid
	 * plus one, so the id=1 lookups still find the row.
	 */
	public void clear() {
		String sql = "delete from " + tableName;
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
	
	public boolean isEmpty(){
		String sql = "select * from " + tableName;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean result = cursor.getCount() == 0;
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Returns null when there is no row 1.
	 */
	public SysInitInfo select() {
		SysInitInfo result = null;
		String sql = "select " + this.columns + " from " + tableName
				+ " where id=1";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		// 判断游标是否为空
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Index 7 is sys_pagesize. It is stored as text but read with getInt, so a value like
			// "20" arrives as 20.
			result = new SysInitInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
					cursor.getInt(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
					cursor.getString(11), cursor.getString(12));
		}
		cursor.close();
		db.close();
		return result;
	}
}
