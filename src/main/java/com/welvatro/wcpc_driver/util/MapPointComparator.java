package com.welvatro.wcpc_driver.util;

import com.welvatro.wcpc_driver.model.MapPoint;

import java.util.Comparator;

/**
 * 按距离升序, so the nearest point comes first and the farthest last.
 */
public class MapPointComparator implements Comparator<MapPoint> {

	@Override
	public int compare(MapPoint lhs, MapPoint rhs) {
		return Integer.compare(lhs.getDistance(), rhs.getDistance());
	}
}
