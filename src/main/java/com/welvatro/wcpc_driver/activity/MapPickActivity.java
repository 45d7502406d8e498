/*
 * Shows a map of a trip's clients so the driver can pick one client's end point as the pick-up
 * place. Once the map has loaded, initMap turns on the location layer. The first location fix
 * seeds the camera bounds and draws every client's marker, and every fix is reported to the
 * server. Tapping a marker stores its client in the shared client field and redraws all markers,
 * so the picked one uses the highlighted layout and fills the detail panel. The confirm button
 * sends the picked end point and a success closes the screen; the call button asks the server for
 * a number and opens a call dialog.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.TripClient;
import com.welvatro.wcpc_driver.model.VirtualMobile;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MapPickActivity extends BaseActivity {

    private View v_status_bar;
    private View v_back;
    private TextView tv_title;
    private TextView tv_right;
    private MapView v_map;
    private View v_warn;
    private View v_client;
    private RoundedImageView iv_avatar;
    private TextView tv_name;
    private ImageView iv_sex;
    private View v_bag;
    private TextView tv_remark;
    private View v_call;
    private TextView tv_address;

    /**
     * Read from the intent extras under "clients"; when null, no client markers are drawn and
     * addMarker is never reached.
     */
    private ArrayList<TripClient> clients;
    /**
     * The picked client, shared by the marker click, the detail panel, the confirm button and the
     * call button; null until a marker carrying a client is tapped.
     */
    private TripClient client;
    private AMap aMap;
    /**
     * Markers placed in the current draw; cleared together with the map on each redraw, so its
     * size counts the markers added so far in that draw.
     */
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Kept across draws; it only gains points when initMarker runs with addBound true, which
     * happens on the first location fix.
     */
    private LatLngBounds.Builder builder = LatLngBounds.builder();
    private PhoneCallUtil callUtil;
    /**
     * True until the first non-null location fix, so the bounds fit and the first draw happen
     * once.
     */
    private boolean firstLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // v_status_bar and v_map are used right after super.onCreate, so the layout has to be set
        // before it.
        setContentView(R.layout.activity_mappick);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        v_map.onCreate(savedInstanceState);// 此方法必须重写
        aMap = v_map.getMap();
        // Map setup waits until the map reports it has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {

            @Override
            public void onMapLoaded() {
                initMap();
            }
        });
    }

    private void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // A fix arrives every 10000 ms, and each one goes to locationListener.
        myLocationStyle.interval(10000);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.map_loc);
        myLocationStyle.myLocationIcon(bitmapDescriptor);
        // Centres the custom icon on the fix; the zero stroke width and transparent fill keep the
        // accuracy circle from showing.
        myLocationStyle.anchor(0.5f, 0.5f);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(0x00ffffff);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Both listeners are set only here, so no location or marker event is handled before the
        // map has loaded.
        aMap.setOnMyLocationChangeListener(locationListener);
        aMap.setOnMarkerClickListener(markerClickListener);
    }

    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Markers carry their TripClient as the attached object; a marker with no object
            // clears the selection, hides the detail panel and shows the warning view again.
            client = (TripClient) marker.getObject();
            if (client == null) {
                v_client.setVisibility(View.GONE);
                v_warn.setVisibility(View.VISIBLE);
            } else {
                v_warn.setVisibility(View.GONE);
            }
            // Redraws without touching the bounds, so only the highlight changes; returning true
            // consumes the click so the map skips its own marker-click handling.
            initMarker(false);
            return true;
        }
    };

    private AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // Null fixes are ignored; every other fix is saved to the server as longitude and
            // latitude strings with the user's token.
            if (location != null) {
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                // 当前位置进行保存
                getNetWorker().positionSave(DriverApplication.getInstance().getUser_2().getToken(), String.valueOf(lng),
                        String.valueOf(lat));
                // On the first fix the driver's own position joins the bounds before the markers
                // are drawn with addBound true, so the camera fit covers the driver and every
                // client end point.
                if (firstLocation) {
                    builder.include(new LatLng(lat, lng));
                    initMarker(true);
                    v_warn.setVisibility(View.VISIBLE);
                    firstLocation = false;
                }
            }
        }
    };

    /**
     * Callers must ensure client is not null; initMarker calls this only when a listed client
     * matches the picked one by id.
     */
    private void showDetail() {
        ImageLoader.getInstance().displayImage(client.getAvatar(), iv_avatar,
                BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true));
        tv_name.setText(client.getNickname());
        if (isNull(client.getSex())) {
            iv_sex.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            // Only this exact sex value gets the girl icon; any other non-empty value gets the boy
            // icon.
            if ("女".equals(client.getSex())) {
                iv_sex.setImageResource(R.mipmap.order_girl);
            } else {
                iv_sex.setImageResource(R.mipmap.order_boy);
            }
        }
        // Only the string "1" shows the luggage view; any other value, null included, hides it.
        if ("1".equals(client.getIs_luggage_carry())) {
            v_bag.setVisibility(View.VISIBLE);
        } else {
            v_bag.setVisibility(View.GONE);
        }
        if (isNull(client.getRemarks())) {
            tv_remark.setVisibility(View.GONE);
        } else {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(client.getRemarks());
        }
        tv_address.setText(client.getEndaddress());
    }

    /**
     * Clears and redraws all client markers. The marker for the client matching the current
     * selection by id also fills the detail panel. When addBound is true, each end point is added
     * to the bounds and the camera is fitted once the last marker is added.
     */
    private void initMarker(boolean addBound) {
        // Removes everything from the map, so the markers list is emptied with it to keep its size
        // in step with what is on the map.
        aMap.clear(true);
        markers.clear();
        if (clients != null) {
            for (TripClient item : clients) {
                View view = null;
                // Matching by id rather than by reference finds the picked client again on every
                // redraw.
                if (client != null && client.getId().equals(item.getId())) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_y, null);
                    v_client.setVisibility(View.VISIBLE);
                    showDetail();
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_n, null);
                }
                RoundedImageView avatar = (RoundedImageView) view.findViewById(R.id.avatar);
                avatar.setCornerRadius(40);
                // The marker is added in the listener instead of here, once the avatar load ends,
                // so the view is turned into an icon only after the image has been handled;
                // markers therefore appear in load order, not list order.
                ImageLoader.getInstance().displayImage(item.getAvatar(), avatar,
                        BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true),
                        new MyImageLoadingListener(item, view, addBound));
            }
        }
    }

    /**
     * Holds one client's marker view until its avatar load ends, then places the marker whether
     * the load completed, failed or was cancelled.
     */
    private class MyImageLoadingListener extends SimpleImageLoadingListener {
        private TripClient client;
        private View view;
        private boolean addBound;

        public MyImageLoadingListener(TripClient client, View view, boolean addBound) {
            this.client = client;
            this.view = view;
            this.addBound = addBound;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            addMarker();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            addMarker();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            addMarker();
        }

        private void addMarker() {
            // The end coordinates are strings parsed here, so each client's lat_end and lng_end
            // must hold decimal numbers.
            LatLng latLng = new LatLng(Double.valueOf(client.getLat_end()), Double.valueOf(client.getLng_end()));
            MarkerOptions markerOption = new MarkerOptions();
            // Anchors at bottom centre so the tip of the marker view sits on the end point.
            markerOption.anchor(0.5f, 1f);
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromView(view));
            Marker marker = aMap.addMarker(markerOption);
            // Attaching the client lets markerClickListener recover it on tap.
            marker.setObject(client);
            markers.add(marker);
            if (addBound) {
                builder.include(latLng);
                // Fires on the callback that brings the placed count up to the client count, i.e.
                // after the last async load; with 3 clients it is the third callback. The paddings
                // 20, 20, 140 and 20 dp are converted to pixels.
                if (markers.size() == clients.size()) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), BaseUtil.getInstance(mContext).dip2px(20),
                            BaseUtil.getInstance(mContext).dip2px(20), BaseUtil.getInstance(mContext).dip2px(140), BaseUtil.getInstance(mContext).dip2px(20)));
                }
            }
        }
    }

    /**
     * MapView needs each activity lifecycle call forwarded to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        v_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        v_map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        v_map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        v_map.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
            case TURN_ADDRESS_SAVE:
                showMyProgressDialog("请稍候");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Closes the dialog opened in callBeforeDataBack for the same two requests.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
            case TURN_ADDRESS_SAVE:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                HemaArrayResult<VirtualMobile> result = ((HemaArrayResult<VirtualMobile>) baseResult);
                // Only the first entry's client mobile is used; an empty list or an empty number
                // does nothing.
                if (result.getObjects().size() > 0) {
                    String phone = result.getObjects().get(0).getClient_mobile();
                    if (!isNull(phone)) {
                        // The call helper is created once and reused; onRequestPermissionsResult
                        // relies on it having been made here.
                        if (callUtil == null) {
                            callUtil = new PhoneCallUtil(this);
                        }
                        callUtil.setPhone(phone);
                        callUtil.showCallDialog();
                    }
                }
                break;
            case TURN_ADDRESS_SAVE:
                // Closing waits 500 ms; posting on v_back runs finish on the UI thread.
                v_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
            case TURN_ADDRESS_SAVE:
                // Shows the server's message for either request.
                showMyTextDialog(baseResult.getMsg());
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
            case TURN_ADDRESS_SAVE:
                // A network failure only closes the progress dialog, with no message.
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_right = (TextView) findViewById(R.id.title_right);
        v_map = (MapView) findViewById(R.id.map);
        v_warn = findViewById(R.id.warn);
        v_client = findViewById(R.id.client);
        iv_avatar = (RoundedImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.name);
        iv_sex = (ImageView) findViewById(R.id.sex);
        v_bag = findViewById(R.id.bag);
        tv_remark = (TextView) findViewById(R.id.remark);
        v_call = findViewById(R.id.call);
        tv_address = (TextView) findViewById(R.id.address);
    }

    @Override
    protected void getExras() {
        // Expects the extras bundle to hold an ArrayList of TripClient under "clients".
        clients = (ArrayList<TripClient>) getIntent().getExtras().get("clients");
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("选择接单地点");
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a client is picked; it sends that client's end point and
                // address, and the success callback closes the screen.
                if (client != null) {
                    getNetWorker().turnAddressSave(DriverApplication.getInstance().getUser_2().getToken(), client.getLng_end(),
                            client.getLat_end(), client.getEndaddress());
                }
            }
        });
        // Corner radius for the detail panel's avatar, separate from the 40 used on marker
        // avatars.
        iv_avatar.setCornerRadius(100);
        v_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for a number for the picked client; the reply opens the call
                // dialog in callBackForServerSuccess.
                getNetWorker().virtualMobileGet(DriverApplication.getInstance().getUser_2().getToken(),
                        client.getId());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 places the call through the shared helper once the first permission is
        // granted; callUtil exists by then only if a number lookup has already succeeded.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callUtil.callPhone();
                }
            }
            break;
            default:
        }
    }
}
