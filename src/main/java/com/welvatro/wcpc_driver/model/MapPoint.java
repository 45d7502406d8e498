/*
 * Pairs a begin coordinate with its straight-line distance in metres to an end coordinate. The
 * distance is computed once with AMapUtils and truncated to int, and only the begin point is kept.
 */
package com.welvatro.wcpc_driver.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class MapPoint {
	private LatLonPoint point;
	private int distance;

	public MapPoint(double latB,double lngB,double latE,double lngE) {
		this.distance = (int) AMapUtils.calculateLineDistance(new LatLng(latB,lngB), new LatLng(latE,lngE));
		this.point = new LatLonPoint(latB,lngB);
	}

	public int getDistance() {
		return distance;
	}

	public LatLonPoint getPoint() {
		return point;
	}

}
