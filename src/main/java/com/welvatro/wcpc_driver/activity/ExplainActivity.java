/*
 * Shows the usage-instructions list fetched from the server and opens a web page for the tapped
 * entry. getData requests EXPLAIN_LIST at start and on each pull-to-refresh. The success callback
 * replaces models with the returned objects, while both failure callbacks end the refresh and
 * redraw whatever models already holds. freshData is the one place that sets the progress bar, the
 * empty view and the list adapter to their final state.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.ExplainAdapter;
import com.welvatro.wcpc_driver.model.DataModel;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 使用说明界面
 */
public class ExplainActivity extends BaseActivity {

	//header
	private View v_status_bar, v_back;
	private TextView tv_title;

	//view
	private RefreshLoadmoreLayout layout;
	private ListView lv;
	private ExplainAdapter adapter;
	/**
	 * empty is shown only when models has no entries; bar is the loading spinner, hidden once any
	 * response arrives.
	 */
	private View empty,bar;
	
	//data
	private ArrayList<DataModel> models = new ArrayList<DataModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_explain);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
		getData();
	}
	
	private void getData(){
		getNetWorker().explainList();
	}

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		tv_title = (TextView) findViewById(R.id.title_tv);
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
		v_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("使用说明");
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getData();
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		// The whole list comes back in one request, so only pull-to-refresh is supported and
		// load-more is switched off.
		layout.setLoadmoreable(false);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header views are added to lv, so position maps straight onto models.
				DataModel model = models.get(position);
				// E.g. an entry with id 7 gives "softexplain/id/7", which WebActivity receives as
				// param, with the entry name as title.
				String param = "softexplain/id/"+model.getId();
				Intent intent = new Intent(mContext,WebActivity.class);
				intent.putExtra("title", model.getName());
				intent.putExtra("param", param);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case EXPLAIN_LIST:
				break;
			default:
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case EXPLAIN_LIST:
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case EXPLAIN_LIST:
				layout.refreshSuccess();
				HemaPageArrayResult result = (HemaPageArrayResult) baseResult;
				// The list is cleared and refilled in place rather than reassigned, so it stays
				// the instance given to ExplainAdapter and notifyDataSetChanged is enough.
				models.clear();
				models.addAll(result.getObjects());
				freshData();
				break;
			default:
				break;
		}
	}

	/**
	 * 显示数据
	 */
	private void freshData(){
		// Runs on success and on both failure paths, so the spinner is hidden and the empty view
		// matches models whatever the outcome; the adapter is built on the first call only.
		layout.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		if(models.size() > 0){
			empty.setVisibility(View.GONE);
		}else{
			empty.setVisibility(View.VISIBLE);
		}
		if(adapter == null){
			adapter = new ExplainAdapter(mContext, models);
			lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case EXPLAIN_LIST:
				// Shows the server's message and keeps the previously loaded entries on screen.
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
			case EXPLAIN_LIST:
				// No message is shown for a failed request; the refresh is ended and the current
				// list redrawn.
				layout.refreshFailed();
				freshData();
				break;
			default:
				break;
		}
	}
}
