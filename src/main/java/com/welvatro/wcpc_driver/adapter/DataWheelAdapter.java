/*
 * Serves wheel items from a string list given through setData, which must be called before any
 * other method here, since count, text and lookup all read that list.
 */
package com.welvatro.wcpc_driver.adapter;

import com.welvatro.wcpc_driver.wheel.WheelAdapter;

import java.util.ArrayList;

public class DataWheelAdapter extends WheelAdapter {

	private ArrayList<String> data;

	public void setData(ArrayList<String> data) {
		this.data = data;
	}

	@Override
	protected int getItemsCount() {
		return data.size();
	}

	@Override
	protected String getItemText(int index) {
		return data.get(index);
	}

	@Override
	protected int indexOf(String data) {
		// Linear search for the first equal entry, so duplicates resolve to the lowest index;
		// returns -1 when nothing matches.
		for (int i = 0; i < this.data.size(); i++) {
			if(data.equals(this.data.get(i))){
				return i;
			}
		}
		return -1;
	}

}
