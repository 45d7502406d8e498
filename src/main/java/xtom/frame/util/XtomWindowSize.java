/*
 * Returns the display width in pixels taken from the context's resources.
 */
package xtom.frame.util;

import android.content.Context;

public class XtomWindowSize {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
