/*
 * Base for every page. The framework reports each network event with an XtomNetTask, and the
 * overrides here cast it to HemaNetTask and forward it to the abstract hooks, so every task sent
 * must be a HemaNetTask and every parsed result a HemaBaseResult. onCreate sets a transparent
 * status bar with dark icons. The worker and both dialogs are created on first use and then reused
 * for the page's life.
 */
package com.welvatro.wcpc_driver;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomFragmentActivity;
import xtom.frame.net.XtomNetTask;

/**
 * 所有页面的基类: turns the framework's network callbacks into the five hooks each page
 * implements, and holds the page's dialogs and status bar.
 */
public abstract class BaseActivity extends XtomFragmentActivity {
	protected ImmersionBar mImmersionBar;
	private BaseNetWorker netWorker;
	private AlertDialog textDialog;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).init();
	}

	public BaseNetWorker getNetWorker() {
		// One worker per page, created on the first request.
		if (netWorker == null)
			netWorker = new BaseNetWorker(this);
		return netWorker;
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask task) {
		callBeforeDataBack((HemaNetTask) task);
	}

	@Override
	protected void callAfterDataBack(XtomNetTask task) {
		callAfterDataBack((HemaNetTask) task);
	}

	/**
	 * The reply's success flag decides between the two server hooks.
	 */
	@Override
	protected void callBackForGetDataSuccess(XtomNetTask task, Object result) {
		HemaBaseResult baseResult = (HemaBaseResult) result;
		if (baseResult.isSuccess())
			callBackForServerSuccess((HemaNetTask) task, baseResult);
		else
			callBackForServerFailed((HemaNetTask) task, baseResult);
	}

	@Override
	protected void callBackForGetDataFailed(int type, XtomNetTask task) {
		// The framework's own handling runs before the page's hook.
		super.callBackForGetDataFailed(type, task);
		callBackForGetDataFailed((HemaNetTask) task, type);
	}

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult);

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	/**
	 * 显示提示框; it stays until the user closes it or the page goes.
	 */
	public void showMyTextDialog(String text) {
		// A page that is finishing shows no dialog, since its window is going away.
		if (isFinishing())
			return;
		// The same dialog is reused, so a call while it is showing just replaces the text.
		if (textDialog == null)
			textDialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
		textDialog.setMessage(text);
		textDialog.show();
	}

	public void showMyProgressDialog(String text) {
		if (isFinishing())
			return;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Neither touch nor the back key closes it; only cancelMyProgressDialog or onDestroy
			// does.
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	/**
	 * Harmless when no progress dialog is showing.
	 */
	public void cancelMyProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * 拨打电话; pages that call override this with their PhoneCallUtil.
	 */
	public void callPhone(String phone) {
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are closed before super.onDestroy, so none stays attached to the destroyed
		// page.
		cancelMyProgressDialog();
		if (textDialog != null && textDialog.isShowing())
			textDialog.dismiss();
		super.onDestroy();
	}
}
