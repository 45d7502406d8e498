// Stand-in for the AMap SDK's map object: keeps what the app adds (markers with their objects,
// polylines, the camera, the my-location style and UI settings), feeds my-location changes from the
// platform LocationManager, and calls the app's map-loaded and marker-click listeners. Its MapView
// draws the markers and lines over a plain background and turns a tap on a marker into a click.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER};
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.postInvalidate();
        }
    };

    // Camera: the point at the view's centre and the zoom level (tile size 256 dp at zoom 0).
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    private CameraUpdate pendingFit; // a bounds fit waiting for the view to have a size

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean updating;
    Location myLocation;

    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (updating) { // a new interval applies from now on
            stopMyLocation();
            startMyLocation();
        }
        redraw.run();
    }

    MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** true starts location fixes (from the platform) and shows the my-location layer. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startMyLocation();
        } else {
            stopMyLocation();
            myLocation = null;
        }
        redraw.run();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** What a tap on the marker does (the MapView calls it): tells the marker-click listener. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            pendingFit = update;
            fitPending();
        } else {
            target = update.target;
            zoom = clampZoom(update.zoom);
            pendingFit = null;
        }
        redraw.run();
    }

    /** Moves the camera at once; the stand-in does not animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Removes all markers and lines and hides the my-location point until the next fix. */
    public void clear() {
        clear(false);
    }

    /** Removes all markers and lines; true keeps the my-location point shown. */
    public void clear(boolean keepMyLocation) {
        markers.clear();
        polylines.clear();
        if (!keepMyLocation) {
            myLocation = null;
        }
        redraw.run();
    }

    // ---- called by MapView ----

    /** Posts the map-loaded callback once. */
    void scheduleLoaded() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loaded || destroyed) {
                    return;
                }
                loaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void resume() {
        paused = false;
        startMyLocation();
    }

    void pause() {
        paused = true;
        stopMyLocation();
    }

    void destroy() {
        destroyed = true;
        stopMyLocation();
        markers.clear();
        polylines.clear();
    }

    /** Applies a bounds fit that waited for the view to be laid out. */
    void fitPending() {
        CameraUpdate u = pendingFit;
        int w = view.getWidth();
        int h = view.getHeight();
        if (u == null || w <= 0 || h <= 0) {
            return;
        }
        pendingFit = null;
        LatLngBounds b = u.bounds;
        double west = normX(b.southwest.longitude);
        double east = normX(b.northeast.longitude);
        double north = normY(b.northeast.latitude);
        double south = normY(b.southwest.latitude);
        double availW = Math.max(1, w - u.paddingLeft - u.paddingRight);
        double availH = Math.max(1, h - u.paddingTop - u.paddingBottom);
        double tile = tileSize();
        double zx = east > west ? log2(availW / ((east - west) * tile)) : MAX_ZOOM;
        double zy = south > north ? log2(availH / ((south - north) * tile)) : MAX_ZOOM;
        zoom = clampZoom((float) Math.min(zx, zy));
        // The bounds' centre goes to the centre of the padded area, so the view's centre is
        // shifted from it by half the padding difference.
        double scale = tile * Math.pow(2, zoom);
        double cx = (west + east) / 2 - (u.paddingLeft - u.paddingRight) / 2.0 / scale;
        double cy = (north + south) / 2 - (u.paddingTop - u.paddingBottom) / 2.0 / scale;
        target = new LatLng(latOf(cy), cx * 360 - 180);
        redraw.run();
    }

    /** Screen position (px within the view) of a point under the current camera. */
    float[] toScreen(LatLng p) {
        double scale = tileSize() * Math.pow(2, zoom);
        float x = (float) ((normX(p.longitude) - normX(target.longitude)) * scale + view.getWidth() / 2.0);
        float y = (float) ((normY(p.latitude) - normY(target.latitude)) * scale + view.getHeight() / 2.0);
        return new float[]{x, y};
    }

    // ---- my location ----

    private void startMyLocation() {
        if (updating || !myLocationEnabled || paused || destroyed) {
            return;
        }
        LocationManager lm = (LocationManager) view.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        updating = true;
        Location last = null;
        for (String provider : PROVIDERS) {
            // A missing permission (SecurityException) or provider (IllegalArgumentException)
            // just means no fixes from it.
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (RuntimeException ignored) {
            }
            try {
                lm.requestLocationUpdates(provider, myLocationStyle.getInterval(), 0f,
                        platformListener, Looper.getMainLooper());
            } catch (RuntimeException ignored) {
            }
        }
        if (last != null) {
            final Location first = last;
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(first);
                }
            });
        }
    }

    private void stopMyLocation() {
        if (!updating) {
            return;
        }
        updating = false;
        LocationManager lm = (LocationManager) view.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(platformListener);
        }
    }

    private void deliver(Location location) {
        if (!updating) {
            return;
        }
        myLocation = location;
        redraw.run();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    // ---- Web Mercator helpers: x and y in 0..1 across the world ----

    private float tileSize() {
        return 256f * view.getResources().getDisplayMetrics().density;
    }

    private static double normX(double lng) {
        return (lng + 180) / 360;
    }

    private static double normY(double lat) {
        double phi = Math.toRadians(Math.max(-85.05, Math.min(85.05, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private static double latOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }
}
