package com.welvatro.wcpc_driver.util;

import com.welvatro.wcpc_driver.model.Trip;

import java.util.Comparator;

/**
 * 按提醒间隔(gap)升序, so the soonest alarm comes first.
 */
public class TripComparator implements Comparator<Trip> {

	@Override
	public int compare(Trip lhs, Trip rhs) {
		return Long.compare(lhs.getGap(), rhs.getGap());
	}
}
