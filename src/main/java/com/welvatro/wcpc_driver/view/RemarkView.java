/*
 * Shows a trip's condition and remark and lets the user expand or collapse the remark. initData()
 * picks the condition flag by trip type and hides the whole view when that flag is not 1 and there
 * is no remark. When the flag is set, the yes panel shows a label and a tappable brief/detail
 * remark. Otherwise the remark toggles between no_brief and no_condition. The expanded state is
 * stored on the Trip, so binding the same trip again restores it.
 */
package com.welvatro.wcpc_driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.Trip;

import xtom.frame.util.XtomBaseUtil;

public class RemarkView extends RelativeLayout {

	private View yes_condition, no_condition ;
	private TextView
					tv_condition,
					yes_brief,
					yes_detail,
					no_detail,
					no_brief;

	private Trip trip;

	public RemarkView(Context context) {
		this(context, null);
	}

	public RemarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing this as the root attaches the inflated layout directly to this view.
		initView(LayoutInflater.from(context).inflate(R.layout.layout_remark, this));
	}

	private void initView(View root) {
		yes_condition = root.findViewById(R.id.yes_condition);
		no_condition = root.findViewById(R.id.no_condition);
		tv_condition = (TextView) root.findViewById(R.id.condition);
		yes_brief = (TextView) root.findViewById(R.id.yes_condition_brief);
		yes_detail = (TextView) root.findViewById(R.id.yes_condition_detail);
		no_detail = (TextView) root.findViewById(R.id.no_condition_detail);
		no_brief = (TextView) root.findViewById(R.id.no_condition_brief);
		yes_brief.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// trip is set by initData(), which must run before any tap. Expanding empties the
				// brief and shows the detail with an up arrow; collapsing restores the brief text
				// with a down arrow. After either, the stored flag is flipped.
				if (trip.isExpanded()) {
					yes_detail.setVisibility(View.GONE);
					yes_brief.setText(trip.getRemarks());
					yes_brief.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_down,0);
				} else {
					yes_detail.setVisibility(View.VISIBLE);
					yes_brief.setText("");
					yes_brief.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_up,0);
				}
				trip.setExpanded(!trip.isExpanded());
				invalidate();
			}
		});
		// no_condition and no_brief replace each other: tapping the visible one hides it, shows
		// the other and stores the new state on trip.
		no_condition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				no_condition.setVisibility(View.GONE);
				no_brief.setVisibility(View.VISIBLE);
				trip.setExpanded(false);
				invalidate();
			}
		});
		no_brief.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				no_condition.setVisibility(View.VISIBLE);
				no_brief.setVisibility(View.GONE);
				trip.setExpanded(true);
				invalidate();
			}
		});
	}

	public void initData(Trip trip) {
		this.trip = trip;
		// Carpool trips (carpoolflag 1) use is_luggage_carry as the condition flag; all other
		// trips use is_high_speed. In both cases, a trip with no remark and a flag other than 1
		// hides the whole view.
		if ("1".equals(trip.getCarpoolflag())) {
			// 拼车行程
			if (XtomBaseUtil.isNull(trip.getRemarks()) && !"1".equals(trip.getIs_luggage_carry())) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
				if ("1".equals(trip.getIs_luggage_carry())) {
					yes_condition.setVisibility(VISIBLE);
					no_condition.setVisibility(GONE);
					no_brief.setVisibility(GONE);
					tv_condition.setText("有大件行李");
					setYesRemark();
				} else {
					// This branch is reached only when a remark exists, because the flag is not 1
					// and the no-remark case was already hidden above.
					setNoRemark();
				}
			}
		} else {
			if (XtomBaseUtil.isNull(trip.getRemarks()) && !"1".equals(trip.getIs_high_speed())) {
				setVisibility(GONE);
			} else {
				setVisibility(VISIBLE);
				if ("1".equals(trip.getIs_high_speed())) {
					yes_condition.setVisibility(VISIBLE);
					no_condition.setVisibility(GONE);
					no_brief.setVisibility(GONE);
					tv_condition.setText("全程高速");
					setYesRemark();
				} else {
					setNoRemark();
				}
			}
		}
		invalidate();
	}

	private void setYesRemark() {
		if (XtomBaseUtil.isNull(trip.getRemarks())) {
			// INVISIBLE rather than GONE keeps the brief's space in the layout when the condition
			// has no remark.
			yes_brief.setVisibility(INVISIBLE);
			yes_detail.setVisibility(View.GONE);
		} else {
			yes_detail.setText(trip.getRemarks());
			yes_brief.setVisibility(View.VISIBLE);
			if (trip.isExpanded()) {
				yes_brief.setText("");
				yes_brief.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_up,0);
				yes_detail.setVisibility(View.VISIBLE);
			} else {
				yes_brief.setText(trip.getRemarks());
				yes_brief.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.arrow_down,0);
				yes_detail.setVisibility(View.GONE);
			}
		}
	}

	private void setNoRemark() {
		yes_condition.setVisibility(GONE);
		if (trip.isExpanded()) {
			no_brief.setVisibility(GONE);
			no_condition.setVisibility(VISIBLE);
		} else {
			no_brief.setVisibility(VISIBLE);
			no_condition.setVisibility(GONE);
		}
		// Both views get the same remark; which one is shown depends on the expanded state set
		// above.
		no_brief.setText(trip.getRemarks());
		no_detail.setText(trip.getRemarks());
	}

}
