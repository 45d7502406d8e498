/*
 * Shows the signed-in driver's trades as a paged list that can be pulled to refresh, loaded
 * further and filtered by a date range. getData sends a TRADE_LIST request for the current page,
 * and the success callback either replaces the list (page 0) or appends to it before freshData
 * redraws it. The page and aid_page fields are shared by the refresh, load-more and date-picker
 * paths: each saves the current page in aid_page before changing page, so getDataFailed can roll
 * page back. A date range chosen in DateIntervalActivity resets the list and reloads from page 0.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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

/**
 * 交易列表
 */
public class TradeActivity extends BaseActivity {
	private TradeAdapter adapter;
	private ArrayList<Trade> trades = new ArrayList<>();
	/**
	 * Zero-based page index sent with each request; 0 means the list is replaced rather than
	 * extended.
	 */
	private Integer page = 0;
	/**
	 * Page to return to if a request fails, e.g. page 2 becomes 3 on load-more, and a failure puts
	 * it back to 2.
	 */
	private Integer aid_page = page;
	/**
	 * Date bounds from DateIntervalActivity; empty until a range is picked.
	 */
	private String start = "";
	private String end = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_trade);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		getData();
	}

	private void getData() {
		DriverApplication application = DriverApplication.getInstance();
		// Sends the stored token, the date bounds and the page number; the reply arrives in the
		// callback methods below.
		getNetWorker().tradeList(application.getUser_2().getToken(), "", start, end, page.toString());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask hemaNetTask) {
		BaseHttpInformation information = (BaseHttpInformation) hemaNetTask.getHttpInformation();
        switch (information) {
            default:
                break;
        }
	}

	@Override
	protected void callAfterDataBack(HemaNetTask hemaNetTask) {
		BaseHttpInformation information = (BaseHttpInformation) hemaNetTask.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) hemaNetTask.getHttpInformation();
		switch (information) {
		case TRADE_LIST: {
			HemaPageArrayResult result = (HemaPageArrayResult) baseResult;
			ArrayList<Trade> temp = result.getObjects();
			// Page 0 comes from the first load, a pull-to-refresh or a new date range, so earlier
			// rows are discarded.
			if (page == 0) {
				layout.refreshSuccess();
				trades.clear();
				trades.addAll(temp);
				// A short first page means there is nothing more to load, e.g. with a page size of
				// 10, 7 rows turn load-more off.
				if (temp.size() < DriverApplication.getInstance().getSysInitInfo().getSys_pagesize()) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page is the only signal that the end was reached, so load-more is
				// switched off there.
				if (temp.size() > 0) {
					trades.addAll(temp);
				} else {
					XtomToastUtil.showShortToast(mContext, "已经到最后啦");
					layout.setLoadmoreable(false);
				}
			}
			freshData();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * The adapter wraps the trades list itself, so after it is created, notifyDataSetChanged is
	 * enough to show changes to that list.
	 */
	private void freshData() {
		bar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		if (trades.size() > 0) {
			empty.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.VISIBLE);
			// With no rows there is nothing to extend, so load-more is disabled even if the last
			// page was full.
			layout.setLoadmoreable(false);
		}
		layout.setRefreshable(true);
		if (adapter == null) {
			adapter = new TradeAdapter(mContext, trades);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void getDataFailed() {
		layout.refreshFailed();
		layout.loadmoreFailed();
		freshData();
		// Undoes the page change made before the request, so the next load-more asks for the same
		// page again.
		page = aid_page;
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) hemaNetTask.getHttpInformation();
		switch (information) {
		case TRADE_LIST: {
			showMyTextDialog(baseResult.getMsg());
			getDataFailed();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask hemaNetTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) hemaNetTask.getHttpInformation();
		switch (information) {
		case TRADE_LIST: {
			getDataFailed();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void getExras() {
	}

	private View bar;
	private View empty;
	private ListView lv;
	private RefreshLoadmoreLayout layout;

	private View v_picker;
	private View v_back;
	private View v_status_bar;

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.back);
		v_picker = findViewById(R.id.picker);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);
		lv = (ListView) findViewById(R.id.lv);
		empty = findViewById(R.id.empty);
		bar = findViewById(R.id.progressbar);
	}

	@Override
	protected void setListener() {
		v_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		v_picker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DateIntervalActivity.class);
				// Request code 1 is the one onActivityResult checks for the chosen range.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.bottom_in, 0);
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
				// Refresh always restarts at page 0, keeping the old page in case the request
				// fails.
				aid_page = page;
				page = 0;
				getData();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
				aid_page = page;
				page++;
				getData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		// The list is cleared and redrawn at once, then refresh is disabled and the spinner shown
		// over the empty view; these lines come after freshData because it would otherwise
		// re-enable refresh and show the empty view while the request runs.
		if (requestCode == 1) {
			start = data.getStringExtra("start");
			end = data.getStringExtra("end");
			trades.clear();
			freshData();
			layout.setRefreshable(false);
			empty.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
			page = 0;
			aid_page = page;
			getData();
		}
	}

}
