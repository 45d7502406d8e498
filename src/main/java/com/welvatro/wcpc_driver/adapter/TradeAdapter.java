/*
 * Shows a list of Trade records as rows with the name, the registration time and the amount, and
 * colours the amount green when isNull reports it or it parses below zero. getView inflates each
 * row once, keeps its three text views in a ViewHolder stored as a view tag, and reuses that
 * holder when a row is recycled before setData fills it.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.Trade;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;
import xtom.frame.util.XtomTimeUtil;

public class TradeAdapter extends XtomAdapter {
	/**
	 * The list is kept by reference, so getCount and getView read whatever it holds at call time.
	 */
	private ArrayList<Trade> trades;

	public TradeAdapter(Context context, ArrayList<Trade> trades) {
		super(context);
		this.trades = trades;
	}

	@Override
	public int getCount() {
		return trades.size();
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.lvitem_trade,
					null);
			holder = new ViewHolder();
			findView(holder, view);
			// The holder is stored under this id so the recycled-view branch can fetch it without
			// searching the views again.
			view.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) view.getTag(R.id.TAG_VIEWHOLDER);
		}
		setData(holder, trades.get(position));
		return view;
	}

	private void setData(ViewHolder holder, Trade trade) {
		holder.name.setText(trade.getName());
		holder.time.setText(XtomTimeUtil.TransTime(trade.getRegdate(),
				"yyyy-MM-dd HH:mm"));
		holder.amount
				.setText(trade.getAmount());
		if (isNull(trade.getAmount())) {
			holder.amount.setTextColor(mContext.getResources().getColor(
					R.color.txt_green));
		} else if (Float.valueOf(trade.getAmount()) < 0) {
			holder.amount.setTextColor(mContext.getResources().getColor(
					R.color.txt_green));
		} else {
			holder.amount.setTextColor(mContext.getResources().getColor(
					R.color.txt_theme));
		}
	}

	private void findView(ViewHolder holder, View view) {
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.amount = (TextView) view.findViewById(R.id.amount);
	}

	private class ViewHolder {
		TextView name, time, amount;
	}
}
