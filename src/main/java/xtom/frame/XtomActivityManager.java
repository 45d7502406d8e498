/*
 * Keeps a static list of open activities in the order they were added, so the newest can be found
 * or all of them finished at once; each activity must add and remove itself.
 */
package xtom.frame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 记录已打开的Activity
 */
public class XtomActivityManager {
	private static final LinkedList<Activity> activities = new LinkedList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Harmless when the activity was already removed.
	 */
	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// The loop walks a copy, so the list may change while activities finish without breaking
		// the iteration.
		for (Activity activity : new ArrayList<Activity>(activities))
			activity.finish();
		activities.clear();
	}

	/**
	 * 最后打开的Activity, 没有时为null
	 */
	public static Activity getLastActivity() {
		return activities.isEmpty() ? null : activities.getLast();
	}
}
