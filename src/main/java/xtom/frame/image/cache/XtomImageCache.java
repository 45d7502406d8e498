package xtom.frame.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片内存缓存: bitmaps are kept per owner (an activity) and recycled once their owner is gone.
 * The app's own images go through Universal-Image-Loader, so this cache is empty unless a
 * framework loader fills it.
 */
public class XtomImageCache {
	private static XtomImageCache instance;
	private final HashMap<Object, List<Bitmap>> cache = new HashMap<Object, List<Bitmap>>();
	private final List<Bitmap> released = new ArrayList<Bitmap>();

	private XtomImageCache() {
	}

	public static synchronized XtomImageCache getInstance(Context context) {
		if (instance == null)
			instance = new XtomImageCache();
		return instance;
	}

	/**
	 * 移除owner的缓存, 等待recyclePics释放
	 */
	public synchronized void reMoveCacheInMemByObj(Object owner) {
		List<Bitmap> list = cache.remove(owner);
		if (list != null)
			released.addAll(list);
	}

	/**
	 * 释放已移除的图片
	 */
	public synchronized void recyclePics() {
		for (Bitmap bitmap : released)
			if (!bitmap.isRecycled())
				bitmap.recycle();
		released.clear();
	}
}
