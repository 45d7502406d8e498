/*
 * Reads and writes strings in one app-private SharedPreferences file, with one fixed key set aside
 * for the saved password.
 */
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class XtomSharedPreferencesUtil {
	private static final String NAME = "xtom";
	/**
	 * The password shares the file with every other key, so no caller may use this key for
	 * anything else.
	 */
	private static final String PASSWORD = "xtom_password";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存时为null
	 */
	public static String get(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void save(Context context, String key, String value) {
		// commit writes to disk before returning, so the calling thread waits for the write.
		preferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 保存登录密码, 供自动登录使用
	 */
	public static void saveP(Context context, String password) {
		save(context, PASSWORD, password);
	}

	public static String getP(Context context) {
		return get(context, PASSWORD);
	}
}
