/*
 * Draws a driving route on an AMap as a single polyline and animates the camera to frame it.
 * init() must be called first: it stores the DrivePath and converts the start and end points to
 * map LatLng values. addToMap() then builds the line, removeFromMap() takes it off, and
 * zoomToSpan() fits the view. Errors while drawing or moving the camera are caught and printed, so
 * a failure leaves the map as it was instead of throwing.
 */
package com.welvatro.wcpc_driver.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

/**
 * 用于显示驾车路线
 */
public class DrivingRouteOverlay {

    private Polyline polyline;
    private Context context;
    private AMap aMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private ArrayList<LatLonPoint> passPoints;

    public DrivingRouteOverlay(Context context, AMap amap) {
        this.context = context;
        this.aMap = amap;
    }

    /**
     * passPoints are used only for the camera bounds, not for the drawn line.
     */
    public void init(DrivePath drivePath, LatLonPoint start, LatLonPoint end,
                     ArrayList<LatLonPoint> passPoints) {
        this.drivePath = drivePath;
        startPoint = convertToLatLng(start);
        endPoint = convertToLatLng(end);
        this.passPoints = passPoints;
    }

    private LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Before init, drivePath is null and nothing is drawn. Calling this twice without
     * removeFromMap replaces the stored reference, so the first polyline stays on the map and can
     * no longer be removed through this class.
     */
    public void addToMap() {
        if (drivePath == null) {
            return;
        }
        PolylineOptions options = new PolylineOptions();
        options.color(Color.parseColor("#537edc"));
        options.width(20f);
        try {
            // Points are added in order: start, then every step's polyline points in step order,
            // then end, so the line runs from the exact endpoints along the computed path.
            options.add(startPoint);
            for (DriveStep step : drivePath.getSteps()) {
                for (LatLonPoint latLonPoint : step.getPolyline()) {
                    options.add(convertToLatLng(latLonPoint));
                }
            }
            options.add(endPoint);
            polyline = aMap.addPolyline(options);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan() {
        try {
            LatLngBounds bounds = getLatLngBounds();
            // Padding of 20, 20, 140 and 90 dp is converted to pixels, which leaves extra room
            // above and below the route.
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(
                    bounds, BaseUtil.getInstance(context).dip2px(20),
                    BaseUtil.getInstance(context).dip2px(20),
                    BaseUtil.getInstance(context).dip2px(140),
                    BaseUtil.getInstance(context).dip2px(90));
            aMap.animateCamera(update);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取LatlngBounds
     */
    private LatLngBounds getLatLngBounds() {
        // The bounds cover only the start, end and pass points, not the step geometry drawn by
        // addToMap, so parts of the route that bend away from these points can extend past the
        // view. A null passPoints throws here, and zoomToSpan catches it.
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(startPoint);
        b.include(endPoint);
        for (LatLonPoint point : passPoints) {
            b.include(convertToLatLng(point));
        }
        return b.build();
    }
}
