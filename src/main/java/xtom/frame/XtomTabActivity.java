/*
 * Base activity for tab screens with the same request and teardown flow as XtomFragmentActivity,
 * but without restoring a saved intent and without the reusable parameter maps. onCreate calls the
 * framework first, then registers with XtomActivityManager, caches the intent and input-method
 * service, and runs getExras, findView and setListener in that order. Requests go through one
 * lazily created XtomNetWorker, whose listener forwards each task's start, success, failure and
 * end to the abstract callbacks. finish and onDestroy share a teardown that flags the activity
 * destroyed and cancels network tasks, image tasks and toasts, and onDestroy also releases cached
 * bitmaps for this activity.
 */
package xtom.frame;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;

import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomToastUtil;

// 语法糖，tab
public abstract class XtomTabActivity extends TabActivity
{
	/**
	 * Toast texts: the first two get "TASKID:" and the task id appended; the third is shown as it
	 * is.
	 */
	protected static final String FAILED_GETDATA_HTTP = "请求异常。", FAILED_GETDATA_DATAPARSE = "数据异常。", NO_NETWORK = "无网络连接，请检查网络设置。";
	protected boolean isDestroyed = false;
	private LayoutInflater mLayoutInflater;
	private XtomNetWorker netWorker;
	/**
	 * Taken from the runtime subclass name when the instance is built, so each screen logs under
	 * its own class name.
	 */
	private String TAG = getLogTag();
	public XtomImageWorker imageWorker;
	protected Intent mIntent;
	protected Activity mContext;
	protected InputMethodManager mInputMethodManager;

	protected XtomTabActivity()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Unlike the fragment base, the framework setup runs before the subclass hooks below.
		super.onCreate(savedInstanceState);
		XtomActivityManager.add(this);
		mContext = this;
		imageWorker = new XtomImageWorker(mContext);
		mIntent = this.getIntent();
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// mIntent is always the launching intent here, because no saved copy is restored.
		init();
	}

	@Override
	protected void onDestroy()
	{
		destroy_2();
		super.onDestroy();
		recyclePics();
	}
	
	/**
	 * Reached from both finish and onDestroy and may run twice; the destroyed flag goes first so
	 * late callbacks can already see it.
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
		// A hook that returns true consumes the key; false, or any other key, goes to the
		// framework handler.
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
	 * Order matters: extras are read before views are found, and views are found before listeners
	 * are set on them.
	 */
	private void init()
	{
		getExras();
		findView();
		setListener();
	}

	/**
	 * Builds the worker on the first call only; every later task shares that worker and its
	 * listener.
	 */
	public void getDataFromServer(XtomNetTask mTask)
	{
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

	protected void callBackForGetDataFailed(int errType, XtomNetTask mTask)
	{
		callBackForGetDataFailed(errType, mTask.getId());
	}

	protected void callBackForGetDataFailed(int errType, int taskId)
	{
		// Only -2 and -3 show a toast; for example, errType -3 for task 7 shows "数据异常。TASKID:7".
		// Other codes do nothing.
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
		// No worker means no request was ever started, which counts as finished.
		return netWorker == null || netWorker.isNetTasksFinished();
	}

	public boolean isDestroyed()
	{
		return isDestroyed;
	}

	public void fresh()
	{

	}

	@Override
	public LayoutInflater getLayoutInflater()
	{
		// Built lazily and kept for reuse.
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
		// Removes this activity's cache entries before the cache recycles its bitmaps.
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
		// Needs an active network that also reports itself available; a null result from the
		// manager gives false.
		return (info != null && info.isAvailable());
	}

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
			// Codes -2 and -3 share the failure path, -4 is the no-network path, and unlisted
			// codes produce no callback.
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
