/*
 * Every public method is synchronized, so the byte count and the map always change together.
 */
package com.welvatro.wcpc_driver;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存: LRU bounded by the total bitmap bytes. The least recently used bitmaps are dropped
 * once the total passes maxSize.
 */
public class MyMemoryCache implements MemoryCache {
	/**
	 * The third argument turns on access order: get moves an entry to the end, so iteration starts
	 * from the least recently used entry.
	 */
	private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private final int maxSize; // 字节
	private int size; // 当前字节数

	public MyMemoryCache(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public synchronized boolean put(String key, Bitmap value) {
		if (key == null || value == null) {
			return false;
		}
		// Replacing a key adds the new bytes and takes off the old ones, so size stays the sum of
		// what the map holds.
		size += sizeOf(value);
		Bitmap previous = map.put(key, value);
		if (previous != null) {
			size -= sizeOf(previous);
		}
		trimToSize();
		return true;
	}

	@Override
	public synchronized Bitmap get(String key) {
		return map.get(key);
	}

	@Override
	public synchronized Bitmap remove(String key) {
		Bitmap previous = map.remove(key);
		if (previous != null) {
			size -= sizeOf(previous);
		}
		return previous;
	}

	@Override
	public synchronized Collection<String> keys() {
		return new ArrayList<String>(map.keySet());
	}

	@Override
	public synchronized void clear() {
		map.clear();
		size = 0;
	}

	/**
	 * 当前缓存的字节数
	 */
	public synchronized int getSize() {
		return size;
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
		// With maxSize 100 and entries of 40 and 40, putting 30 makes 110, so the older 40 goes
		// and 70 remains. A bitmap larger than maxSize is itself removed, which empties the map.
		while (size > maxSize && it.hasNext()) {
			size -= sizeOf(it.next().getValue());
			it.remove();
		}
	}

	private int sizeOf(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
