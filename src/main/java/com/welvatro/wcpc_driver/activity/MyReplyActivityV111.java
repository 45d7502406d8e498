/*
 * Shows the driver's rating summary: an average star score from the cached user's totalpoint and
 * replycount, drawn as five star icons, plus per-rating order counts and tag chips from a
 * reply-list request. onCreate computes and draws the average locally, then starts the request.
 * callBackForServerSuccess stores the returned Star rows in models, and dealData and setFlow
 * spread them over five parallel slots. The stars, tvs and flows lists are filled in rating order,
 * so index i means rating i+1.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.Star;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.FlowLayout;

import java.util.ArrayList;

public class MyReplyActivityV111 extends BaseActivity {
	private View v_status_bar;
	private View v_back;
	private View v_all;
	private TextView tv_title;

	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private TextView tv_star;
	/**
	 * Slots 0-4 hold ratings 1-5; filled in onCreate from the single view fields.
	 */
	private ArrayList<ImageView> stars = new ArrayList<>();
	private ArrayList<TextView> tvs = new ArrayList<>();
	private ArrayList<FlowLayout> flows = new ArrayList<>();

	private TextView tv_count1;
	private TextView tv_count2;
	private TextView tv_count3;
	private TextView tv_count4;
	private TextView tv_count5;
	private FlowLayout flow1;
	private FlowLayout flow2;
	private FlowLayout flow3;
	private FlowLayout flow4;
	private FlowLayout flow5;

	private View bar;

	/**
	 * Rows of the last reply-list response, replaced in full on each success.
	 */
	private ArrayList<Star> models = new ArrayList<Star>();
	@Override
	protected void getExras() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and v_status_bar and the star, count and flow
		// fields read below are the ones findView assigns.
		setContentView(R.layout.activity_myreply111);
		super.onCreate(savedInstanceState);
		BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);

		// Order matters, because showStar and dealData look slots up by position.
		stars.add(star1);
		stars.add(star2);
		stars.add(star3);
		stars.add(star4);
		stars.add(star5);

		tvs.add(tv_count1);
		tvs.add(tv_count2);
		tvs.add(tv_count3);
		tvs.add(tv_count4);
		tvs.add(tv_count5);

		flows.add(flow1);
		flows.add(flow2);
		flows.add(flow3);
		flows.add(flow4);
		flows.add(flow5);

		getNetWorker().replyList("1", DriverApplication.getInstance()
				.getUser_2().getId());
		User user = DriverApplication.getInstance().getUser_2();
		String totalpoint = user.getTotalpoint();
		String replycount = user.getReplycount();
		// Stays 0 when either user field is empty or replycount is "0", so no division by zero
		// happens and all five stars show empty.
		double star = 0;
		if(!isNull(totalpoint) && !isNull(replycount)) {
			int count = Integer.valueOf(replycount);
			if(count != 0) {
				star = BaseUtil.getInstance(mContext).divide(Double.valueOf(totalpoint), 
								count, 2);
			}
		}
		tv_star.setText(BaseUtil.getInstance(mContext).round(star, 1));
		// The bands map the score onto half-star steps. For example, 4.3 fails < 4.3 but passes <
		// 4.8, giving four full stars and a half fifth, while 0.25 stays below 0.3 and shows all
		// empty.
		if(star < 0.3) {
			showStar(0, false);
		} else if(star < 0.8) {
			showStar(0, true);
		} else if( star < 1.3) {
			showStar(1, false);
		} else if(star < 1.8) {
			showStar(1, true);
		} else if( star < 2.3) {
			showStar(2, false);
		} else if(star < 2.8) {
			showStar(2, true);
		} else if( star < 3.3) {
			showStar(3, false);
		} else if(star < 3.8) {
			showStar(3, true);
		} else if( star < 4.3) {
			showStar(4, false);
		} else if(star < 4.8) {
			showStar(4, true);
		} else {
			showStar(5, false);
		}
	}

	/**
	 * Draws pos full stars followed by empty ones, then turns index pos into a half star. Callers
	 * pass half true only for pos 0 to 4, so stars.get(pos) stays within the five icons; pos 5
	 * with half false fills all five.
	 */
	private void showStar(int pos, boolean half) {
		for(int i = 0 ; i< stars.size();i++){
			if(i < pos) {
				stars.get(i).setImageResource(R.mipmap.star_full);
			} else {
				stars.get(i).setImageResource(R.mipmap.star_empty);
			}
		}
		if(half) {
			stars.get(pos).setImageResource(R.mipmap.star_half);
		}
	}

	@Override
	protected void findView() {
		v_status_bar = findViewById(R.id.status_bar);
		v_back = findViewById(R.id.title_left);
		v_all = findViewById(R.id.title_right);
		tv_title = (TextView) findViewById(R.id.title_tv);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
		tv_star = (TextView) findViewById(R.id.star);
		tv_count1 = (TextView) findViewById(R.id.count_1);
		tv_count2 = (TextView) findViewById(R.id.count_2);
		tv_count3 = (TextView) findViewById(R.id.count_3);
		tv_count4 = (TextView) findViewById(R.id.count_4);
		tv_count5 = (TextView) findViewById(R.id.count_5);
		flow1 = (FlowLayout) findViewById(R.id.layout_1);
		flow2 = (FlowLayout) findViewById(R.id.layout_2);
		flow3 = (FlowLayout) findViewById(R.id.layout_3);
		flow4 = (FlowLayout) findViewById(R.id.layout_4);
		flow5 = (FlowLayout) findViewById(R.id.layout_5);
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
		tv_title.setText("我的评价");
		v_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MyReplyActivity.class));
			}
		});
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case REPLY_LIST:
			bar.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case REPLY_LIST:
			bar.setVisibility(View.GONE);
			HemaArrayResult<Star> result = (HemaArrayResult<Star>) baseResult;
			// Cleared first so a repeated response replaces the stored rows instead of adding to
			// them.
			models.clear();
			models.addAll(result.getObjects());
			dealData();
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		case REPLY_LIST:
			showMyTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedCode) {
		switch ((BaseHttpInformation) netTask.getHttpInformation()) {
		}
	}
	/**
	 * Copies each row's count and tags into the slot for its point value; for example, point "4"
	 * writes to index 3. Rows with an empty point or a value outside 1-5 are skipped, and ratings
	 * absent from the response keep what their views already show.
	 */
	private void dealData() {
		for(Star star : models) {
			if(isNull(star.getPoint())) {
				continue;
			}
			int value = Integer.valueOf(star.getPoint());
			if(value <= 0 || value >= 6) {
				continue;
			}
			TextView tv = tvs.get(value - 1);
			tv.setText(star.getCount() + "单");
			setFlow(value - 1, star.getTags());
		}
	}
	/**
	 * Rebuilds one slot's chips from scratch, one inflated item per tag, labelled with its
	 * choice_con text and count.
	 */
	private void setFlow(int pos, ArrayList<Star.Tag> tags) {
		flows.get(pos).removeAllViews();
		for(Star.Tag tag : tags) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.item_star_tag, null);
			TextView tv = (TextView) v.findViewById(R.id.tv);
			// pos above 2 means ratings 4 and 5, which get bg_tag_y and the theme text colour;
			// ratings 1-3 get bg_tag_n and the hint colour.
			if(pos > 2) {
				tv.setBackgroundResource(R.drawable.bg_tag_y);
				tv.setTextColor(getResources().getColor(R.color.txt_theme));
			} else {
				tv.setBackgroundResource(R.drawable.bg_tag_n);
				tv.setTextColor(getResources().getColor(R.color.txt_hint));
			}
			tv.setText(tag.getChoice_con() + " " + tag.getCount());
			flows.get(pos).addView(v);
		}
	}

}
