package com.welvatro.wcpc_driver.util;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 语音播报. Texts carry a type ("1" navigation, "2" pickup alarm, "3" push) and are spoken one at a
 * time in arrival order; pending texts of one type can be dropped. Texts queued before the engine
 * is ready are spoken once it is.
 */
public class TTSController {
	private static TTSController mInstance;

	private TextToSpeech tts;
	private boolean ready; // 引擎初始化成功
	private boolean destroyed;
	private final LinkedList<Item> pending = new LinkedList<Item>();
	private Item speaking; // 正在播报的一条, 没有时为null
	private int seq; // utterance id 序号

	private static class Item {
		String text;
		String type;
		String utteranceId;

		Item(String text, String type) {
			this.text = text;
			this.type = type;
		}
	}

	private TTSController(Context context) {
		// The application context, since the singleton outlives the activity or service.
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				onEngineInit(status);
			}
		});
	}

	public static synchronized TTSController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TTSController(context);
		}
		return mInstance;
	}

	private synchronized void onEngineInit(int status) {
		if (destroyed || status != TextToSpeech.SUCCESS) {
			return;
		}
		tts.setLanguage(Locale.CHINA);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				onFinished(utteranceId);
			}

			@Override
			public void onError(String utteranceId) {
				onFinished(utteranceId);
			}
		});
		ready = true;
		speakNext();
	}

	/**
	 * Only the end of the item being spoken moves the queue on; ends of stopped items are ignored.
	 */
	private synchronized void onFinished(String utteranceId) {
		if (speaking != null && speaking.utteranceId.equals(utteranceId)) {
			speaking = null;
			speakNext();
		}
	}

	/**
	 * 加入一条播报
	 */
	public synchronized void onGetNavigationText(String text, String type) {
		if (destroyed || text == null || text.length() == 0) {
			return;
		}
		pending.add(new Item(text, type));
		speakNext();
	}

	/**
	 * 移除某类待播报内容; with stopSpeaking true the text being spoken is also cut off when it is of
	 * that type.
	 */
	public synchronized void removeCertainType(String type, boolean stopSpeaking) {
		Iterator<Item> it = pending.iterator();
		while (it.hasNext()) {
			if (it.next().type.equals(type)) {
				it.remove();
			}
		}
		if (stopSpeaking && speaking != null && speaking.type.equals(type)) {
			speaking = null;
			tts.stop();
			speakNext();
		}
	}

	private void speakNext() {
		if (!ready || destroyed || speaking != null || pending.isEmpty()) {
			return;
		}
		speaking = pending.poll();
		// The id carries the type, e.g. "2_15".
		speaking.utteranceId = speaking.type + "_" + (seq++);
		int result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			result = tts.speak(speaking.text, TextToSpeech.QUEUE_ADD, null, speaking.utteranceId);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speaking.utteranceId);
			result = tts.speak(speaking.text, TextToSpeech.QUEUE_ADD, params);
		}
		if (result != TextToSpeech.SUCCESS) {
			// No callback will come for a rejected text, so go on with the next one.
			speaking = null;
			speakNext();
		}
	}

	/**
	 * 关闭引擎; the next getInstance creates a new controller.
	 */
	public void destroy() {
		synchronized (TTSController.class) {
			if (mInstance == this) {
				mInstance = null;
			}
		}
		synchronized (this) {
			destroyed = true;
			pending.clear();
			speaking = null;
			tts.stop();
			tts.shutdown();
		}
	}
}
