/*
 * Base activity for fragment screens that gives subclasses a fixed startup sequence, server
 * requests and teardown. onCreate registers the activity with XtomActivityManager, caches the
 * intent and input-method service, and restores a saved intent if there is one. It then calls the
 * subclass hooks getExras, findView and setListener in that order. getDataFromServer builds one
 * XtomNetWorker lazily, and its listener routes each task's start, success, failure and end to the
 * abstract callbacks; by default, failure codes become toasts. finish and onDestroy share one
 * teardown that marks the activity destroyed and cancels network tasks, image tasks and toasts,
 * and onDestroy then releases cached bitmaps for this activity.
 */
package xtom.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomToastUtil;

//语法糖，fragment
public abstract class XtomFragmentActivity extends FragmentActivity
{
	/**
	 * Default toast texts: callBackForGetDataFailed appends the task id to the first two, and
	 * noNetWork shows the third unchanged.
	 */
	protected static final String FAILED_GETDATA_HTTP = "请求异常。", FAILED_GETDATA_DATAPARSE = "数据异常。", NO_NETWORK = "无网络连接，请检查网络设置。";
	/**
	 * One map reused by getHashParams for every call.
	 */
	private HashMap<String, String> params;
	/**
	 * Set to true in destroy_2 and exposed through isDestroyed().
	 */
	protected boolean isDestroyed = false;
	private LayoutInflater mLayoutInflater;
	private HashMap<String, String> files;
	private XtomNetWorker netWorker;
	/**
	 * Computed during field initialization from the runtime class, so a subclass named
	 * MainActivity logs under "MainActivity".
	 */
	private String TAG = getLogTag();
	public XtomImageWorker imageWorker;
	protected Intent mIntent;
	protected Activity mContext;
	protected InputMethodManager mInputMethodManager;

	protected XtomFragmentActivity()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		XtomActivityManager.add(this);
		mContext = this;
		imageWorker = new XtomImageWorker(mContext);
		mIntent = this.getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// mIntent is assigned above, so getExras can read it; init replaces it with the saved copy
		// when the activity is recreated.
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// Teardown runs before the framework's onDestroy; bitmap release comes last.
		destroy_2();
		super.onDestroy();
		recyclePics();
	}

	/**
	 * Shared by finish and onDestroy, so it can run twice when finish is followed by destruction.
	 * The flag is set first, so isDestroyed() already reports true while tasks are being
	 * cancelled.
	 */
	private void destroy_2()
	{
		isDestroyed = true;
		XtomActivityManager.remove(this);
		stopNetThread();
		if (imageWorker != null)
		{
			imageWorker.clearTasks();
		}
		XtomToastUtil.cancelAllToast();
	}

	@Override
	public void finish()
	{
		destroy_2();
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// For the menu and back keys the subclass hook decides: true consumes the key, and false
		// passes it on to the framework's default handling.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			if (onKeyMenu())
			{
				return true;
			}
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
			if (onKeyBack())
			{
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	protected abstract void getExras();

	protected abstract void findView();

	protected abstract void setListener();

	// 按下返回键时调用，返回true则拦截该按键
	protected abstract boolean onKeyBack();

	// 按下菜单键时调用，返回true则拦截该按键
	protected abstract boolean onKeyMenu();

	protected abstract void callBeforeDataBack(final XtomNetTask mTask);

	protected abstract void callBackForGetDataSuccess(final XtomNetTask mTask, Object result);

	protected abstract void callAfterDataBack(final XtomNetTask mTask);

	/**
	 * Recovers the intent that onSaveInstanceState stored under "intent", then runs the three
	 * setup hooks in a fixed order so that views are found before listeners are attached.
	 */
	private void init(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			if (savedInstanceState.getSerializable("intent") != null)
			{
				mIntent = (XtomIntent) savedInstanceState.getSerializable("intent");
			}
		}
		getExras();
		findView();
		setListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Wrapped in XtomIntent so it can be stored as a Serializable and read back in init.
		savedInstanceState.putSerializable("intent", new XtomIntent(mIntent));
		super.onSaveInstanceState(savedInstanceState);
	}

	public void getDataFromServer(XtomNetTask mTask)
	{
		// The worker and its listener are created on the first request only; later tasks reuse
		// them.
		if (netWorker == null)
		{
			netWorker = new XtomNetWorker(mContext);
			netWorker.setOnTaskExecuteListener(new OnTaskExecuteListener());
		}
		netWorker.executeTask(mTask);
	}

	protected void noNetWork(XtomNetTask mTask)
	{
		noNetWork(mTask.getId());
	}

	protected void noNetWork(int taskId)
	{
		noNetWork();
	}

	protected void noNetWork()
	{
		XtomToastUtil.showLongToast(mContext, NO_NETWORK);
	}

	/**
	 * The task overload reduces to the id overload, so overriding the id version changes both.
	 */
	protected void callBackForGetDataFailed(int errType, XtomNetTask mTask)
	{
		callBackForGetDataFailed(errType, mTask.getId());
	}

	protected void callBackForGetDataFailed(int errType, int taskId)
	{
		// Only -2 and -3 show a toast; for example, errType -2 for task 5 shows "请求异常。TASKID:5".
		// Any other code shows nothing here.
		switch (errType)
		{
		case -2: // 请求异常
			XtomToastUtil.showLongToast(mContext, FAILED_GETDATA_HTTP + "TASKID:" + taskId);
			break;
		case -3: // 数据异常
			XtomToastUtil.showLongToast(mContext, FAILED_GETDATA_DATAPARSE + "TASKID:" + taskId);
			break;
		}
	}

	protected void log_v(String msg)
	{
		XtomLogger.v(TAG, msg);
	}

	protected void log_d(String msg)
	{
		XtomLogger.d(TAG, msg);
	}

	protected void log_i(String msg)
	{
		XtomLogger.i(TAG, msg);
	}

	protected void log_w(String msg)
	{
		XtomLogger.w(TAG, msg);
	}

	protected void log_e(String msg)
	{
		XtomLogger.e(TAG, msg);
	}

	/**
	 * 不带TAG的打印
	 * */
	protected void println(Object msg)
	{
		XtomLogger.println(msg);
	}

	protected boolean isNull(String str)
	{
		return XtomBaseUtil.isNull(str);
	}

	protected boolean isNetTasksFinished()
	{
		// True when no request has ever been made, because the worker is created only on first
		// use.
		return netWorker == null || netWorker.isNetTasksFinished();
	}

	public HashMap<String, String> getHashParams()
	{
		// Returns the same map on every call after emptying it, so a map obtained earlier is
		// cleared by the next call.
		if (params == null)
		{
			params = new HashMap<String, String>();
		} else
		{
			params.clear();
		}
		return params;
	}

	public boolean isDestroyed()
	{
		return isDestroyed;
	}

	public void fresh()
	{

	}

	/**
	 * Follows the same reuse rule as getHashParams, with its own separate map.
	 */
	public HashMap<String, String> getHashFiles()
	{
		if (files == null)
		{
			files = new HashMap<String, String>();
		} else
		{
			files.clear();
		}
		return files;
	}

	@Override
	public LayoutInflater getLayoutInflater()
	{
		// Created on first call and cached for later calls.
		if (mLayoutInflater == null)
		{
			mLayoutInflater = LayoutInflater.from(this);
		}
		return mLayoutInflater;
	}

	/**
	 * 释放Bitmap图片
	 */
	private void recyclePics()
	{
		// Drops the memory-cache entries tied to this activity, then recycles bitmaps.
		XtomImageCache.getInstance(this).reMoveCacheInMemByObj(this);
		XtomImageCache.getInstance(this).recyclePics();
	}

	private void stopNetThread()
	{
		if (netWorker != null)
		{
			netWorker.cancelTasks();
		}
	}

	private String getLogTag()
	{
		return this.getClass().getSimpleName();
	}

	public boolean hasNetWork()
	{
		ConnectivityManager cwjManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// False when there is no active network or the active one is reported unavailable.
		return (info != null && info.isAvailable());
	}

	/**
	 * Bridges worker events to this activity's abstract and overridable callbacks.
	 */
	private class OnTaskExecuteListener implements XtomNetWorker.OnTaskExecuteListener
	{

		@Override
		public void onPreExecute(XtomNetWorker mWorker, XtomNetTask mTask)
		{
			callBeforeDataBack(mTask);
		}

		@Override
		public void onPostExecute(XtomNetWorker mWorker, XtomNetTask mTask)
		{
			callAfterDataBack(mTask);
		}

		@Override
		public void onExecuteSuccess(XtomNetWorker mWorker, XtomNetTask mTask, Object result)
		{
			callBackForGetDataSuccess(mTask, result);
		}

		@Override
		public void onExecuteFailed(XtomNetWorker mWorker, XtomNetTask mTask, int errType)
		{
			// -2 and -3 go to callBackForGetDataFailed and -4 goes to noNetWork; any other code is
			// dropped without a callback.
			switch (errType)
			{
			case -2: // 请求异常
			case -3: // 数据异常
				callBackForGetDataFailed(errType, mTask);
				break;
			case -4: // 无网络
				noNetWork(mTask);
				break;
			}
		}

	}
}
