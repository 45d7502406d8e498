/*
 * Small static helpers for the app's version name, phone-number masking and time-string parsing.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HemaUtil {

	/**
	 * 应用的版本名(versionName)
	 */
	public static String getAppVersionForSever(Context context) {
		try {
			// Null when the package manager does not know this package name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 隐藏手机号中间四位, 如138****0000; type "1" is the phone number form, the only one used.
	 */
	public static String hide(String str, String type) {
		// Null and strings shorter than 11 characters come back unchanged; for 13812345678 the
		// result is 138****5678.
		if (str == null || str.length() < 11)
			return str;
		return str.substring(0, 3) + "****" + str.substring(7);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss格式的时间转毫秒; 不能解析时为0
	 */
	public static long timeInMillis(String time) {
		try {
			// The device's default time zone applies, and null input ends in the
			// NullPointerException branch, which also gives 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}
}
