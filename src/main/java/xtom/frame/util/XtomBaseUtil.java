/*
 * String helpers for the frame: a blank check and a file name taken from the current time.
 */
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomBaseUtil {

	/**
	 * null, 空串或"null"时为true
	 */
	public static boolean isNull(String str) {
		// The value is trimmed first, so "  " and " NULL " both count as null.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 按当前时间生成的文件名(不含扩展名)
	 */
	public static String getFileName() {
		// Seventeen digits from year down to millisecond; two calls in the same millisecond give
		// the same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}
}
