/*
 * Shows the driver's service-score records of one kind, picked by the "type" intent extra, in a
 * pull-to-refresh list. getData sends scoreRecordList with the cached user's token and that type,
 * and each pull-to-refresh sends it again. A successful response replaces the contents of records
 * in place and goes through freshData. Failures end the refresh and still call freshData, so the
 * progress bar hides and the last loaded list stays on screen. Load-more is switched off, because
 * the request carries no page argument.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.ScoreRecordAdapter;
import com.welvatro.wcpc_driver.model.ScoreRecord;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 服务分加分/减分记录页面
 */
public class ScoreRecordActivity extends BaseActivity {

	private View v_status_bar;
	private View v_back;
	private TextView tv_title;
	private TextView tv_right;
	private RefreshLoadmoreLayout layout;
	private ListView lv;
	private View empty;
	private View bar;
	/**
	 * Read from the "type" extra. A value of "1" selects the add-score title, and any other value,
	 * null included, selects the deduction title. The same value goes to the request and to the
	 * adapter.
	 */
	private String type;

	private ScoreRecordAdapter adapter;
	/**
	 * The only list the adapter is built on. It is cleared and refilled rather than reassigned, so
	 * notifyDataSetChanged on the existing adapter sees the new rows.
	 */
	private ArrayList<ScoreRecord> records = new ArrayList<>();
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SCORE_RECORD_LIST:
				layout.refreshSuccess();
				HemaArrayResult arrayResult = (HemaArrayResult) baseResult;
				// Clearing first makes each refresh replace the list instead of appending to it.
				records.clear();
				records.addAll(arrayResult.getObjects());
				freshData();
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the initial progress bar, reveals the list, shows the empty view only when records has
	 * no rows, and builds the adapter on the first call only.
	 */
	private void freshData() {
		bar.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
		if(records.size()>0){
			empty.setVisibility(View.GONE);
		}else {
			empty.setVisibility(View.VISIBLE);
		}
		if(adapter==null){
			adapter = new ScoreRecordAdapter(mContext,type,records);
			lv.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SCORE_RECORD_LIST:
				// The old records are left untouched here, so after a failed refresh the previous
				// list is still shown.
				showMyTextDialog(baseResult.getMsg());
				layout.refreshFailed();
				freshData();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case SCORE_RECORD_LIST:
				layout.refreshFailed();
				freshData();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			default:
				break;
		}
	}

	@Override
	protected void getExras() {
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void setListener() {
		v_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if("1".equals(type)){
			tv_title.setText("加分记录");
		}else {
			tv_title.setText("减分记录");
		}
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("查看规则");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebActivity.class);
				intent.putExtra("title","服务分规则");
				intent.putExtra("param","servicescore");
				startActivity(intent);
			}
		});
		// A pull-down refresh repeats the full request. The load-more callback is empty and is
		// disabled further down.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
				getData();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {

			}
		});
		layout.setLoadmoreable(false);
	}

	private void getData() {
		getNetWorker().scoreRecordList(DriverApplication.getInstance().getUser_2().getToken(),type);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. v_status_bar, used right after, is assigned
		// only in findView.
		setContentView(R.layout.activity_income);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		getData();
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
}
