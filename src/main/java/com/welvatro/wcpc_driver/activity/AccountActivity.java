/*
 * Fills three text fields from the user held by DriverApplication, once, in onCreate. The page
 * sends no request, so the values are whatever was stored when it opened, and the back button
 * closes it.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;

/**
 * 我的账户: the balance and the Alipay account of the logged-in driver, as the stored user holds
 * them.
 */
public class AccountActivity extends BaseActivity {
	private View v_status_bar;
	private View v_back;
	private TextView tv_title;
	private TextView tv_fee;
	private TextView tv_alipay_no;
	private TextView tv_alipay_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. v_status_bar is read right after that call, yet
		// only findView assigns it, so the views must be found by then.
		setContentView(R.layout.activity_account);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		initData();
	}

	private void initData() {
		// getUser_2 loads the user from the database if the application holds none in memory.
		User user = DriverApplication.getInstance().getUser_2();
		// An empty balance shows 0 rather than a blank field.
		tv_fee.setText(isNull(user.getFeeaccount()) ? "0" : user.getFeeaccount());
		// An empty Alipay field shows "未绑定" (not bound).
		tv_alipay_no.setText(isNull(user.getAlipay_no()) ? "未绑定" : user.getAlipay_no());
		tv_alipay_name.setText(isNull(user.getAlipay_name()) ? "未绑定" : user.getAlipay_name());
	}

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_fee = (TextView) findViewById(R.id.fee);
		tv_alipay_no = (TextView) findViewById(R.id.alipay_no);
		tv_alipay_name = (TextView) findViewById(R.id.alipay_name);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		v_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title is set here along with the listener; the page reads no extras.
		tv_title.setText("我的账户");
	}

	/**
	 * This screen sends no requests, so the network callbacks do nothing.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}
}
