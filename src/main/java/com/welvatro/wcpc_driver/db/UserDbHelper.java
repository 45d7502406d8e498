package com.welvatro.wcpc_driver.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.welvatro.wcpc_driver.model.User;

/**
 * Keeps the logged-in user as the only row of the user table.
 */
public class UserDbHelper extends DriverDbHelper {
	private String tableName = USER;// 表名
	/**
	 * This column order is the table order and the User constructor's parameter order; insert's
	 * bindArgs and select's cursor indexes follow it.
	 */
	private String columns = "token,id,username,realname,mobile,password,paypassword,sex,avatar,avatarbig,lng,lat,IDtype,IDnumber,loginflag,feeaccount,alipay_no,alipay_name,mylength,invitecode,totalpoint,replycount,filenumber,drivinglicense,carbrand,carnumber,totalworktime,todayworktime,carlevel,servicescore,todayservicecount,todayservicefee,ischarge,isnewtram";// 列
	private static UserDbHelper mInstance;

	public UserDbHelper(Context context) {
		super(context);
	}

	public static UserDbHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserDbHelper(context);
		}
		return mInstance;
	}

	/**
	 * The table has no key, so every row is deleted before the user is inserted; both happen in
	 * one transaction. Returns false when a statement throws SQLException.
	 */
	public boolean insertOrUpdate(User user) {
		boolean result = false;
		String sql = "insert into " + tableName + " (" + this.columns
				+ ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] bindArgs = { user.getToken(), user.getId(), user.getUsername(), user.getRealname()
				, user.getMobile(), user.getPassword(), user.getPaypassword(), user.getSex()
				, user.getAvatar(), user.getAvatarbig(), user.getLng(), user.getLat()
				, user.getIDtype(), user.getIDnumber(), user.getLoginflag(), user.getFeeaccount()
				, user.getAlipay_no(), user.getAlipay_name(), user.getMylength(), user.getInvitecode()
				, user.getTotalpoint(), user.getReplycount(), user.getFilenumber(), user.getDrivinglicense()
				, user.getCarbrand(), user.getCarnumber(), user.getTotalworktime(), user.getTodayworktime()
				, user.getCarlevel(), user.getServicescore(), user.getTodayservicecount(), user.getTodayservicefee()
				, user.getIscharge(), user.getIsnewtram()
				};
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from " + tableName);
			db.execSQL(sql, bindArgs);
			db.setTransactionSuccessful();
			result = true;
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
		db.close();
		return result;
	}

	public void clear() {
		String sql = "delete from " + tableName;
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Returns the first row, or null when the table is empty.
	 */
	public User select() {
		User result = null;
		String sql = "select " + this.columns + " from " + tableName;
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			String[] v = new String[34];
			for (int i = 0; i < v.length; i++) {
				v[i] = cursor.getString(i);
			}
			result = new User(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
					v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19],
					v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27], v[28], v[29],
					v[30], v[31], v[32], v[33]);
		}
		cursor.close();
		db.close();
		return result;
	}
}
