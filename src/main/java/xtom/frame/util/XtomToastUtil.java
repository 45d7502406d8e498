/*
 * Shows one toast at a time: each new toast first cancels the one kept in the static field.
 */
package xtom.frame.util;

import android.content.Context;
import android.widget.Toast;

public class XtomToastUtil {
	private static Toast toast;

	public static void showShortToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(Context context, String msg, int duration) {
		cancelAllToast();
		// The application context is used, so the toast holds no activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		toast.show();
	}

	/**
	 * Does nothing when no toast is held.
	 */
	public static void cancelAllToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
