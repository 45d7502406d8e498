/*
 * Lets the user pick a start date and then an end date on three wheels (year, month, day) and
 * returns both to the caller as yyyy-MM-dd strings in the result Intent under "start" and "end".
 * initData fills the wheels from today's date. The shared listener on the year and month wheels
 * rebuilds the day list through initDay and getDay whenever either changes. The next button is
 * pressed twice: the first press stores start and relabels the screen, the second stores end, sets
 * RESULT_OK and finishes.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.DataWheelAdapter;
import com.welvatro.wcpc_driver.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * 日期区间选择界面
 */
public class DateIntervalActivity extends BaseActivity {

	private TextView tv_title,tv_next;
	private View v_cancel;
	private WheelView v_year,v_month,v_day;
	/**
	 * start stays unset until the first next press, and whether it is set decides which branch the
	 * next button takes.
	 */
	private String start,end;
	/**
	 * Entries look like "2017年"; getDate and the listener strip the 年 suffix before using the year
	 * as a number.
	 */
	private ArrayList<String> years = new ArrayList<String>();
	private ArrayList<String> months = new ArrayList<String>(Arrays.asList("1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月","10月", "11月", "12月"));
	private ArrayList<String> days = new ArrayList<String>();
	private DataWheelAdapter adapter_day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_dateinterval);
		super.onCreate(savedInstanceState);
		// initData needs v_year, v_month and v_day already assigned by findView.
		initData();
	}

	@Override
	public void finish() {
		super.finish();
		// Plays bottom_out as the exit animation for this screen, with no enter animation for the
		// screen beneath.
		this.overridePendingTransition(0,R.anim.bottom_out);
	}
	
	private void initData(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Clamping to 2017 keeps years non-empty, so setCurrentItem(years.size()-1) never gets -1;
		// e.g. in 2019 the list is 2017年, 2018年, 2019年 and index 2 is selected.
		if (year < 2017) {
			year = 2017;
		}
		for (int i = 2017; i < year+1; i++) {
			years.add(i+"年");
		}
		v_year.setCyclic(false);
		DataWheelAdapter adapter = new DataWheelAdapter();
		adapter.setData(years);
		v_year.setAdapter(adapter);
		v_year.setCurrentItem(years.size()-1);
		v_year.setOnItemSelectedListener(listener);

		v_month.setCyclic(false);
		DataWheelAdapter adapter_month = new DataWheelAdapter();
		adapter_month.setData(months);
		v_month.setAdapter(adapter_month);
		// Calendar.MONTH is zero-based, so it is already the wheel index, e.g. March is 2, which
		// shows "3月".
		v_month.setCurrentItem(month);
		v_month.setOnItemSelectedListener(listener);

		v_day.setCyclic(false);
		adapter_day = new DataWheelAdapter();
		// month+1 gives the 1-based month getDay expects, and day-1 turns the day of month into a
		// wheel index; the day wheel has no listener of its own.
		initDay(year, month+1);
		v_day.setCurrentItem(day-1);
	}
	
	private void initDay(int year,int month){
		days.clear();
		int day = getDay(year,month);
		for (int i = 1; i < day+1; i++) {
			days.add(i+"日");
		}
		adapter_day.setData(days);
		v_day.setAdapter(adapter_day);
	}
	
	/**
	 * Takes a 1-based month; anything other than the seven 31-day months and 2 returns 30. Leap
	 * years are taken as year%4 == 0, e.g. getDay(2020, 2) returns 29 and getDay(2019, 2) returns
	 * 28.
	 */
	private int getDay(int year,int month){
		boolean leap = (year%4 == 0);
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;
		case 2:
			return leap?29:28;
		default:
			return 30;
		}
	}
	
	private WheelView.OnItemSelectedListener listener = new WheelView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(int view_index) {
			String year = years.get(v_year.getCurrentItem()).replace("年", "");
			int month = v_month.getCurrentItem() + 1;
			initDay(Integer.valueOf(year), month);
			// The day is reset to the first entry because the old index may not exist in the
			// shorter new list, e.g. moving from day 31 in March to February.
			v_day.setCurrentItem(0);
		}
	};
	
	@Override
	protected void findView() {
		v_cancel = findViewById(R.id.cancel);
		tv_title = (TextView) findViewById(R.id.title);
		tv_next = (TextView) findViewById(R.id.next);
		v_year = (WheelView) findViewById(R.id.year);
		v_month = (WheelView) findViewById(R.id.month);
		v_day = (WheelView) findViewById(R.id.day);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		v_cancel.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}
		);
		
		tv_next.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// First press records the start date and turns the button into a confirm;
						// the second press records the end date and returns both.
						if(isNull(start)){
							start = getDate();
							tv_title.setText("选择截止时间");
							tv_next.setText("确定");
						}else{
							end = getDate();
							Intent intent = new Intent();
							intent.putExtra("start", start);
							intent.putExtra("end", end);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
		);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
													 HemaBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
													HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
													 int failedType) {
	}

	private String getDate(){
		// Each wheel index is turned back into a value, e.g. year index 1, month index 3, day
		// index 8 gives "2018-04-09".
		String year = years.get(v_year.getCurrentItem()).replace("年", "");
		int month = v_month.getCurrentItem() + 1;
		int day = v_day.getCurrentItem() + 1;
		return year+"-"+add0(month)+"-"+add0(day);
	}
	
	/**
	 * Zero-pads values below 10 to two digits: 5 becomes "05", while 12 stays "12".
	 */
	private String add0(int value){
		if(value < 10){
			return "0"+value;
		}
		return value+"";
	}
}
