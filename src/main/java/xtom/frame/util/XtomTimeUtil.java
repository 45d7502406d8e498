/*
 * Formats the current time, or turns a server timestamp into another pattern, with China-locale
 * formatters.
 */
package xtom.frame.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomTimeUtil {

	public static String getCurrentTime(String pattern) {
		// A new formatter is made on every call, so no SimpleDateFormat is shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 把服务器时间(yyyy-MM-dd HH:mm:ss)转成pattern格式; 不能解析时原样返回
	 */
	public static String TransTime(String time, String pattern) {
		// Null in gives null out.
		if (time == null)
			return null;
		try {
			// With pattern "HH:mm" a timestamp in the server form gives only its hour and minute;
			// text such as "abc" fails to parse and comes back unchanged.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
