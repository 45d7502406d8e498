package xtom.frame.image.load;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载任务. The app loads its images with Universal-Image-Loader, so no task is queued here;
 * clearTasks drops whatever a framework loader queued for the owner.
 */
public class XtomImageWorker {
	private final List<Runnable> tasks = new ArrayList<Runnable>();

	public XtomImageWorker(Context context) {
	}

	public synchronized void clearTasks() {
		tasks.clear();
	}
}
