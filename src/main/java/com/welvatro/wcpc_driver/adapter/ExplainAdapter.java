/*
 * Shows one row per DataModel with only its name. A recycled row's holder is stored under the
 * keyed tag R.id.TAG_VIEWHOLDER, so the plain tag stays free.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.DataModel;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

/**
 * Usage-guide topics, one name per row. Row taps are handled by ExplainActivity.
 */
public class ExplainAdapter extends XtomAdapter {
	/**
	 * Stored by reference, so the caller's list and this adapter stay the same list.
	 */
	private ArrayList<DataModel> models;

	public ExplainAdapter(Context context, ArrayList<DataModel> models) {
		super(context);
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0, so click handlers must index their own
		// list by position.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_explain, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// The holder is stored only on the first inflate; later calls for a recycled row read
			// it back from this tag.
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		holder.name.setText(models.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
	}
}
