/*
 * Screen listing trade records from the server in pages, with pull-to-refresh and load-more. page
 * holds the page being requested and aid_page its value before the last gesture, so a failed
 * request can roll back. Each gesture sets them and calls getData, and the result lands in
 * callBackForServerSuccess or one of the failure callbacks. trades is the one list shared with
 * TradeAdapter, so it is cleared or appended in place and freshData only notifies the adapter. The
 * title bar's right button opens TradeActivity.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.TradeAdapter;
import com.welvatro.wcpc_driver.model.Trade;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class TodayIncomeActivity extends BaseActivity {
	private View v_status_bar;
	private View v_back;
	private TextView tv_title, tv_right;
	private RefreshLoadmoreLayout layout;
	private ListView lv;
	private View empty;
	private View bar;
	private ArrayList<Trade> trades = new ArrayList<>();
	/**
	 * page is the index sent to the server, starting at 0; aid_page keeps the value before the
	 * last refresh or load more so getDataFailed can restore it.
	 */
	private Integer page = 0, aid_page = 0;

	private TradeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_income);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);

		// The first page loads right away; freshData hides the progress bar once a result or
		// failure arrives.
		getData();
	}

	private void getData(){
		// Sends the user token and the current page as a string; the other arguments are fixed for
		// this screen.
		getNetWorker().tradeList(
				DriverApplication.getInstance().getUser_2().getToken(),
				"1","","",page.toString());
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
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		//返回
		v_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//标题
		tv_title.setText("\u4eca\u65e5\u6536\u76ca");

		//历时收益
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("\u5386\u65f6\u6536\u76ca");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TradeActivity.class);
				startActivity(intent);
			}
		});

		//下拉刷新，上拉加载监听
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
				// Refresh restarts at page 0 but remembers the old page in case the request fails.
				aid_page = page;
				page = 0;
				getData();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
				aid_page = page;
				// Load more advances one page; on failure getDataFailed steps back to aid_page.
				page++;
				getData();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {

		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {

		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		HemaPageArrayResult result;

		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRADE_LIST:
				ArrayList<Trade> tradeArrayList;
				result = (HemaPageArrayResult) baseResult;
				tradeArrayList = result.getObjects();
				// Page 0 replaces the list; load more stays on only when a full page came back,
				// e.g. with a page size of 20, 12 rows turn it off and 20 keep it on. The page
				// size comes from the SysInitInfo stored by StartActivity.
				if (page == 0) {
					layout.refreshSuccess();
					trades.clear();
					trades.addAll(tradeArrayList);
					if (tradeArrayList.size() < DriverApplication.getInstance().getSysInitInfo().getSys_pagesize()) {
						layout.setLoadmoreable(false);
					} else {
						layout.setLoadmoreable(true);
					}
				} else {
					layout.loadmoreSuccess();
					// An empty later page ends paging with a toast; a short but non-empty one
					// leaves load more on, so the next request finds the end.
					if (tradeArrayList.size() > 0) {
						trades.addAll(tradeArrayList);
					} else {
						XtomToastUtil.showShortToast(mContext, "\u5df2\u7ecf\u5230\u6700\u540e\u5566");
						layout.setLoadmoreable(false);
					}
				}
				freshData();
				break;
		}
	}

	/**
	 * Hides the progress bar, shows the empty view and turns off load more when there are no rows,
	 * and creates the adapter only on first use; after that the adapter holds the same trades
	 * list, so notifyDataSetChanged is enough.
	 */
	private void freshData() {
		bar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		if (trades.size() > 0) {
			empty.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.VISIBLE);
			layout.setLoadmoreable(false);
		}
		if (adapter == null) {
			adapter = new TradeAdapter(mContext, trades);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取数据失败
	 */
	private void getDataFailed() {
		// Both finish states are ended because the failure does not record which gesture started
		// the request.
		layout.refreshFailed();
		layout.loadmoreFailed();
		freshData();
		page = aid_page;
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRADE_LIST:
				// A server refusal shows its message before the list is restored; a transport
				// failure below only restores it.
				showMyTextDialog(baseResult.getMsg());
				getDataFailed();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TRADE_LIST:
				getDataFailed();
				break;
			default:
				break;
		}
	}
}
