/*
 * List adapter that shows each car's plate number and driving licence from a list the caller owns.
 * Rows are recycled through a holder stored under R.id.TAG_VIEWHOLDER, and only the first row
 * shows the blank spacer view.
 */
package com.welvatro.wcpc_driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.Car;

import java.util.ArrayList;

import xtom.frame.XtomAdapter;

public class CarAdapter extends XtomAdapter {
	private ArrayList<Car> cars;

	public CarAdapter(Context context, ArrayList<Car> cars) {
		super(context);
		this.cars = cars;
	}

	@Override
	public int getCount() {
		return cars.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lvitem_car, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		// Visibility is set both ways because a recycled view may have come from row 0.
		if (position == 0) {
			holder.blank.setVisibility(View.VISIBLE);
		} else {
			holder.blank.setVisibility(View.GONE);
		}
		Car car = cars.get(position);
		holder.number.setText(car.getCarnumber());
		holder.license.setText(car.getDrivinglicense());
		return convertView;
	}

	private class ViewHolder {
		TextView number;
		TextView license;
		View blank;

		public ViewHolder(View view) {
			number = (TextView) view.findViewById(R.id.number);
			license = (TextView) view.findViewById(R.id.license);
			blank = view.findViewById(R.id.blank);
		}
	}
}
