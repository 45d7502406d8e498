/*
 * Binds each ScoreRecord to a row with time, content and amount. The sign and colour come from the
 * adapter-wide type, not from the record, so every row in one list looks the same.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.ScoreRecord;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;
import xtom.frame.util.XtomTimeUtil;

/**
 * Service-score records of one type: "1" added (shown "+amount" in orange), otherwise deducted
 * (amount as received, in green), the same rows as ScoreActivity shows.
 */
public class ScoreRecordAdapter extends XtomAdapter {
	/**
	 * Fixed for the adapter's lifetime; a null or any value other than "1" takes the deducted
	 * branch.
	 */
	private String type;
	private ArrayList<ScoreRecord> records;

	public ScoreRecordAdapter(Context context, String type, ArrayList<ScoreRecord> records) {
		super(context);
		this.type = type;
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_scorerecord, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		ScoreRecord record = records.get(position);
		// Uses dots, e.g. "2020.01.05 08:30", unlike the dash format of the other lists.
		holder.time.setText(XtomTimeUtil.TransTime(record.getRegdate(), "yyyy.MM.dd HH:mm"));
		holder.content.setText(record.getContent());
		// Both branches set text and colour, so a recycled row never keeps the other style.
		if ("1".equals(type)) {
			holder.score.setText("+" + record.getAmount());
			// setTextColor takes ARGB, so the leading ff makes the colour fully opaque; without it
			// the text would be invisible.
			holder.score.setTextColor(0xffff8900);
		} else {
			// No sign is added here, so any minus has to be part of the amount string itself.
			holder.score.setText(record.getAmount());
			holder.score.setTextColor(0xff018a38);
		}
		// The list draws its own dividers, so the row's line is not needed.
		holder.line.setVisibility(View.GONE);
		// The divider is hidden again on every bind, so a recycled row never shows it.
		return convertView;
	}

	private class ViewHolder {
		TextView time;
		TextView content;
		TextView score;
		View line;

		public ViewHolder(View view) {
			time = (TextView) view.findViewById(R.id.time);
			content = (TextView) view.findViewById(R.id.content);
			score = (TextView) view.findViewById(R.id.score);
			line = view.findViewById(R.id.line);
		}
	}
}
