/*
 * Shows a web page in a HemaWebView under a title, with both taken from the launching intent's
 * "title" and "param" extras. The address is the system web service base from DriverApplication,
 * then "webview/parm/", then the param. The back control closes the screen, and the network
 * callbacks are empty because this screen sends no requests of its own.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.HemaWebView;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.util.BaseUtil;

public class WebActivity extends BaseActivity {
	private String title;
	private String param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		// param must already be set by getExras when this runs; it is appended as given, with no
		// encoding.
		String url = DriverApplication.getInstance().getSysInitInfo().getSys_web_service() + "webview/parm/" + param;
		web.loadUrl(url);
	}

	private View v_status_bar;
	private View v_back;
	private TextView tv_title;
	private HemaWebView web;

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		tv_title = (TextView) findViewById(R.id.title_tv);
		web = (HemaWebView) findViewById(R.id.web);
	}

	@Override
	protected void getExras() {
		title = getIntent().getStringExtra("title");
		param = getIntent().getStringExtra("param");
	}

	@Override
	protected void setListener() {
		v_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title is set here rather than in findView because it depends on the extra read in
		// getExras.
		tv_title.setText(title);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask hemaNetTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask hemaNetTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask hemaNetTask, int failedType) {
	}

}
