/*
 * Screen listing trips in pages with pull-to-refresh and load-more, plus reloads triggered by
 * broadcasts or by a trip operation. Paging uses the same page and aid_page pair: each gesture
 * saves the old page in aid_page before changing page, and getDataFailed puts it back. Whether
 * more can load is kept in canLoadMore and applied only in freshData, which also turns refresh
 * back on after afterOperate disabled it. Trip operations and virtual-number lookups show a
 * progress dialog around the request; a looked-up number opens a call dialog through
 * PhoneCallUtil, and permission and camera results are passed on to the adapter or that utility.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.HistoryAdapter;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.model.VirtualMobile;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TodayTripActivity extends BaseActivity {
	private View v_status_bar;
	private View v_back;
	private TextView tv_title, tv_right;
	private RefreshLoadmoreLayout layout;
	private ListView lv;
	private View empty;
	private View bar;
	private ArrayList<Trip> trips = new ArrayList<Trip>();
	private Integer page = 0, aid_page = 0;
	/**
	 * Set from each TRIP_LIST result and cleared when the list is empty; the layout only receives
	 * it in freshData.
	 */
	private boolean canLoadMore;

	private HistoryAdapter adapter;
	private MyReceiver receiver;
	/**
	 * Created on the first call and kept, so a later granted permission can still reach it.
	 */
	private PhoneCallUtil callUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_history);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		getData();

		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("xjc.driver.order.pay");
		intentFilter.addAction("xjc.driver.order.reply");
		intentFilter.addAction("xjc.driver.push.msg");
		intentFilter.addAction("xjc.driver.pic.upload");
		// Registered once per creation and unregistered in onDestroy; any of the four actions
		// reloads the list from page 0.
		registerReceiver(receiver, intentFilter);
	}

	private void getData() {
		// Sends the token and the page index; the second argument is fixed for this screen.
		getNetWorker().tripList(
				DriverApplication.getInstance().getUser_2().getToken(), "4", page.toString());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			afterOperate();
		}
	}

	/**
	 * Reloads from page 0 with the progress bar shown and both gestures disabled so the user
	 * cannot start another request; freshData re-enables refresh and applies canLoadMore when the
	 * result or failure arrives.
	 */
	private void afterOperate() {
		bar.setVisibility(View.VISIBLE);
		layout.setRefreshable(false);
		layout.setLoadmoreable(false);
		aid_page = page;
		page = 0;
		getData();
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_right = (TextView) findViewById(R.id.title_right);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);
		lv = (ListView) findViewById(R.id.lv);
		empty = findViewById(R.id.empty);
		bar = findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		// 返回
		v_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 标题
		tv_title.setText("\u4eca\u65e5\u8ba2\u5355");

		// 历史订单
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("\u5386\u53f2\u8ba2\u5355");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HistoryActivity.class);
				startActivity(intent);
			}
		});

		// 下拉刷新，上拉加载监听
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(
					XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
				aid_page = page;
				page = 0;
				getData();
			}

			@Override
			public void onStartLoadmore(
					XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
				aid_page = page;
				page++;
				getData();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TRIP_OPERATE:
			case VIRTUAL_MOBILE_GET:
				// Only operations and number lookups get the progress dialog; list loads rely on
				// the layout's own indicators and the progress bar.
				showMyProgressDialog("\u8bf7\u7a0d\u5019");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TRIP_OPERATE:
			case VIRTUAL_MOBILE_GET:
				cancelMyProgressDialog();
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {
		HemaPageArrayResult result;

		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TRIP_LIST:
				ArrayList<Trip> tripPage;
				result = (HemaPageArrayResult) baseResult;
				tripPage = result.getObjects();
				// Page 0 replaces the list; with a page size of 20 from SysInitInfo, 20 rows keep
				// load more available and 19 end it.
				if (page == 0) {
					layout.refreshSuccess();
					trips.clear();
					trips.addAll(tripPage);
					if (tripPage.size() < DriverApplication.getInstance()
							.getSysInitInfo().getSys_pagesize()) {
						canLoadMore = false;
					} else {
						canLoadMore = true;
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page means the end: a toast is shown and canLoadMore is
					// cleared.
					if (tripPage.size() > 0) {
						trips.addAll(tripPage);
					} else {
						XtomToastUtil.showShortToast(mContext, "\u5df2\u7ecf\u5230\u6700\u540e\u5566");
						canLoadMore = false;
					}
				}
				freshData();
				break;
			case TRIP_OPERATE:
				// A successful trip operation reloads the list from page 0 so the changed trip
				// shows.
				afterOperate();
				break;
			case VIRTUAL_MOBILE_GET:
				HemaArrayResult arrayResult = (HemaArrayResult) baseResult;
				// Only the first object is used, and only a non-empty client number opens the call
				// dialog.
				if (arrayResult.getObjects().size() > 0) {
					VirtualMobile virtualMobile = (VirtualMobile) arrayResult
							.getObjects().get(0);
					String phone = virtualMobile.getClient_mobile();
					if (!isNull(phone))
						callPhone(phone);
				}
				break;
		}
	}

	@Override
	public void callPhone(String phone) {
		// Runs the base behaviour first, then reuses one PhoneCallUtil, giving it the new number
		// each time before showing its dialog.
		super.callPhone(phone);
		if (callUtil == null)
			callUtil = new PhoneCallUtil(this);
		callUtil.setPhone(phone);
		callUtil.showCallDialog();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TRIP_LIST:
				showMyTextDialog(baseResult.getMsg());
				getDataFailed();
				break;
			case TRIP_OPERATE:
			case VIRTUAL_MOBILE_GET:
				// Operation and lookup refusals only show the message; the list is left as it is.
				showMyTextDialog(baseResult.getMsg());
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TRIP_LIST:
				getDataFailed();
				break;
			case TRIP_OPERATE:
			case VIRTUAL_MOBILE_GET:
				// A transport failure closes the progress dialog here as well.
				cancelMyProgressDialog();
				break;
			default:
				break;
		}
	}

	private void freshData() {
		bar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		if (trips.size() > 0) {
			empty.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.VISIBLE);
			canLoadMore = false;
		}
		// Refresh is turned back on here because afterOperate switches it off.
		layout.setRefreshable(true);
		layout.setLoadmoreable(canLoadMore);
		if (adapter == null) {
			adapter = new HistoryAdapter(mContext, 1,trips);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据失败
	 */
	private void getDataFailed() {
		layout.refreshFailed();
		layout.loadmoreFailed();
		freshData();
		page = aid_page;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first grant result is checked; an empty or denied result does nothing.
		if (grantResults.length <= 0 || grantResults[0] != PermissionChecker.PERMISSION_GRANTED)
			return;
		switch (requestCode) {
			// For code 3 the adapter continues with toCamera; for code 2 callUtil.callPhone runs
			// with the number last set in callPhone.
			case 3:
				adapter.toCamera();
				break;
			case 2:
				callUtil.callPhone();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored; for request code 3 the adapter continues with
		// toLoadPic.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case 3:
				adapter.toLoadPic();
				break;
		}
	}
}
