// Stand-in for the AMap SDK's MapView: a plain view (usable from a layout) holding one AMap. It
// draws that map's lines, markers and my-location point over a plain background, and a tap on a
// marker calls AMap.clickMarker. No tiles, no gestures.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * Empty in this stub, which builds the map lazily in getMap; the AMap SDK's MapView instead
     * expects onCreate to be called before the map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** The view's map; the first call also posts its map-loaded callback. */
    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
            map.scheduleLoaded();
        }
        return map;
    }

    public void onResume() {
        if (map != null) {
            map.resume();
        }
    }

    public void onPause() {
        if (map != null) {
            map.pause();
        }
    }

    /** The stand-in keeps nothing across re-creation. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) {
            map.destroy();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map != null) {
            map.fitPending();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        if (map == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : map.polylines) {
            PolylineOptions o = line.getOptions();
            Path path = new Path();
            List<LatLng> points = o.getPoints();
            for (int i = 0; i < points.size(); i++) {
                float[] p = map.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            paint.setColor(o.getColor());
            paint.setStrokeWidth(o.getWidth());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            MarkerOptions o = marker.getOptions();
            if (o.getPosition() != null) {
                drawIcon(canvas, o.getIcon(), o.getPosition(), o.getAnchorU(), o.getAnchorV(),
                        0xFFE04040);
            }
        }
        MyLocationStyle style = map.getMyLocationStyle();
        if (map.myLocation != null && style.isMyLocationShowing()) {
            LatLng me = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            drawIcon(canvas, style.getMyLocationIcon(), me, style.getAnchorU(), style.getAnchorV(),
                    0xFF3A7BEA);
        }
    }

    /** Draws the icon anchored at the point, or a dot in the given colour when there is none. */
    private void drawIcon(Canvas canvas, BitmapDescriptor icon, LatLng at, float u, float v,
                          int dotColor) {
        RectF r = iconRect(icon, at, u, v);
        Bitmap b = icon == null ? null : icon.getBitmap(getResources());
        if (b != null) {
            canvas.drawBitmap(b, r.left, r.top, null);
        } else {
            paint.setColor(dotColor);
            canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
        }
    }

    private RectF iconRect(BitmapDescriptor icon, LatLng at, float u, float v) {
        Bitmap b = icon == null ? null : icon.getBitmap(getResources());
        float w = b != null ? b.getWidth() : 12 * getResources().getDisplayMetrics().density;
        float h = b != null ? b.getHeight() : w;
        float[] p = map.toScreen(at);
        float left = p[0] - u * w;
        float top = p[1] - v * h;
        return new RectF(left, top, left + w, top + h);
    }

    /** A tap (down and up without moving) on a marker's icon clicks the top-most such marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    List<Marker> markers = new ArrayList<Marker>(map.markers);
                    for (int i = markers.size() - 1; i >= 0; i--) {
                        MarkerOptions o = markers.get(i).getOptions();
                        if (o.getPosition() != null && iconRect(o.getIcon(), o.getPosition(),
                                o.getAnchorU(), o.getAnchorV()).contains(event.getX(), event.getY())) {
                            map.clickMarker(markers.get(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
