/*
 * Shows where a passenger is waiting for pickup on an AMap map, alongside the driver's own live
 * position, and lets the driver phone the passenger. Once the map has loaded, continuous location
 * is switched on. Each fix is uploaded to the server and moves the driver marker. The first
 * location callback also builds the passenger marker from an inflated avatar view and fills the
 * passenger panel, and the camera fits both points once the avatar load ends. The call button asks
 * the server for a virtual number, and a successful reply opens a PhoneCallUtil dialog.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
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
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.model.VirtualMobile;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 定位乘客位置
 */
public class MapLocationActivity extends BaseActivity {
    private View v_status_bar;
    private View v_back;// 返回
    private TextView tv_title;// 标题
    private MapView v_map;// 地图
    private View v_client;// 客户
    private RoundedImageView iv_avatar;// 头像
    private TextView tv_name;// 用户名
    private ImageView iv_sex;// 性别
    private View v_bag;// 行李
    private TextView tv_remark;// 备注
    private View v_call;// 打电话
    private TextView tv_address;// 订单详细地址

    private AMap aMap;
    private double myLat;
    private double myLng;
    private boolean firstLocation = true;
    private Marker driverMarker;// 司机位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because v_status_bar is already used on the line
        // after it, so the view lookups happen inside the base class's onCreate and need the
        // layout in place.
        setContentView(R.layout.activity_maplocation);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);

        // AMap's MapView needs every activity lifecycle event forwarded to it; this call and the
        // overrides below do that, passing the saved state through.
        v_map.onCreate(savedInstanceState);

        aMap = v_map.getMap();
        // initMap waits for this callback so the location style and UI settings are applied to a
        // map that has finished loading.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                initMap();
            }
        });
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // 10000 ms, so the listener below is called about every 10 seconds.
        myLocationStyle.interval(10000);// 设置连续定位模式下的定位间隔时间
        myLocationStyle.showMyLocation(false);// 去掉自带的小蓝点
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        // Turning on my-location starts the continuous fixes that drive locationListener; the
        // style set above applies to them.
        aMap.setMyLocationEnabled(true);

        aMap.setOnMyLocationChangeListener(locationListener);
    }

    /**
     * Keeps myLat/myLng current, reports each fix to the server and builds the one-time passenger
     * view.
     */
    private AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            if (location != null) {
                myLng = location.getLongitude();
                myLat = location.getLatitude();
                // Sends longitude first, then latitude, as strings along with the logged-in user's
                // token.
                getNetWorker().positionSave(DriverApplication.getInstance().getUser_2().getToken(), String.valueOf(myLng), String.valueOf(myLat));
                // The driver marker is created once with a centred anchor, and later fixes only
                // move it.
                if (driverMarker == null) {
                    driverMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_loc)));
                }
                driverMarker.setPosition(new LatLng(myLat, myLng));
            }
            if (firstLocation) {// 第一次定位后添加 乘客图标
                // The flag is cleared first, so later callbacks never add a second passenger
                // marker or reload the panel. This block runs on the first callback even when
                // location was null.
                firstLocation = false;

                // The marker layout's avatar loads asynchronously; MyImageLoadingListener turns
                // the whole view into the marker icon when loading ends.
                View markerView = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_y, null);
                RoundedImageView avatar = (RoundedImageView) markerView.findViewById(R.id.avatar);
                avatar.setCornerRadius(40);
                ImageLoader.getInstance().displayImage(trip.getAvatar(), avatar, BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true), new MyImageLoadingListener(markerView));

                v_client.setVisibility(View.VISIBLE);
                showDetail();
            }
        }
    };

    /**
     * Builds the smallest box holding the driver's latest position and the trip's start point,
     * used to frame both on screen. Double.valueOf throws NumberFormatException if the trip
     * coordinates are not numeric strings.
     */
    private LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        LatLng dl, pl;
        dl = new LatLng(myLat, myLng);
        pl = new LatLng(Double.valueOf(trip.getLat_start()), Double.valueOf(trip.getLng_start()));
        builder.include(dl);
        builder.include(pl);
        return builder.build();
    }

    /**
     * Adds the passenger marker whether the avatar load completes, fails or is cancelled, so the
     * marker appears even with only the default image.
     */
    private class MyImageLoadingListener extends SimpleImageLoadingListener {
        /**
         * The inflated marker layout; the callbacks' own view parameter is the avatar ImageView
         * and shadows this field inside them.
         */
        private View view;

        public MyImageLoadingListener(View view) {
            this.view = view;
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

        /**
         * Snapshots the marker view into a bitmap with fromView, so the avatar must already be
         * drawn into it. Anchor (0.5, 1) puts the bottom centre of the icon on the pickup point.
         */
        private void addMarker() {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromView(view));
            markerOptions.anchor(0.5f, 1);
            markerOptions.position(new LatLng(Double.valueOf(trip.getLat_start()), Double.valueOf(trip.getLng_start())));
            aMap.addMarker(markerOptions);
            // Animates to fit both points, with 20 dp padding on three sides and 140 dp as the
            // third padding value.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(getLatLngBounds(), BaseUtil.getInstance(mContext).dip2px(20), BaseUtil.getInstance(mContext).dip2px(20), BaseUtil.getInstance(mContext).dip2px(140), BaseUtil.getInstance(mContext).dip2px(20)));
        }
    }

    /**
     * Fills the passenger panel from trip. The sex icon is hidden when the value is empty; "女"
     * selects the girl icon and any other value selects the boy icon. The bag view shows only when
     * the luggage flag is exactly "1", and the remark row hides when the remark is empty.
     */
    private void showDetail() {
        ImageLoader.getInstance().displayImage(trip.getAvatar(), iv_avatar, BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true));
        tv_name.setText(trip.getNickname());
        if (isNull(trip.getSex())) {
            iv_sex.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            if ("女".equals(trip.getSex())) {
                iv_sex.setImageResource(R.mipmap.order_girl);
            } else {
                iv_sex.setImageResource(R.mipmap.order_boy);
            }
        }
        if ("1".equals(trip.getIs_luggage_carry())) {
            v_bag.setVisibility(View.VISIBLE);
        } else {
            v_bag.setVisibility(View.GONE);
        }
        if (isNull(trip.getRemarks())) {
            tv_remark.setVisibility(View.GONE);
        } else {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(trip.getRemarks());
        }
        tv_address.setText(trip.getStartaddress());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after super so the map resumes and pauses in step with the activity.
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
        // Releases the map's resources after the activity's own teardown.
        v_map.onDestroy();
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        v_map = (MapView) findViewById(R.id.map);
        v_client = findViewById(R.id.client);
        iv_avatar = (RoundedImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.name);
        iv_sex = (ImageView) findViewById(R.id.sex);
        v_bag = findViewById(R.id.bag);
        tv_remark = (TextView) findViewById(R.id.remark);
        v_call = findViewById(R.id.call);
        tv_address = (TextView) findViewById(R.id.address);
    }

    /**
     * Passenger trip passed in the intent under "trip". The map callbacks, panel and call button
     * all read it; it is null if the extra is absent.
     */
    private Trip trip;

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        trip = (Trip) intent.getSerializableExtra("trip");
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("乘客位置");
        iv_avatar.setCornerRadius(100);

        v_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests a virtual number for this trip's id instead of using a stored phone
                // number; the reply arrives in callBackForServerSuccess.
                getNetWorker().virtualMobileGet(DriverApplication.getInstance().getUser_2().getToken(), trip.getId());
            }
        });
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                showMyProgressDialog("请稍候");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    private PhoneCallUtil callUtil;

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                HemaArrayResult result = (HemaArrayResult) baseResult;
                // Only the first returned entry is used. An empty list or an empty client mobile
                // leaves the screen unchanged without any message.
                if (result.getObjects().size() > 0) {
                    String mobile = ((VirtualMobile) result.getObjects().get(0)).getClient_mobile();
                    if (!isNull(mobile)) {
                        // Created on the first successful reply and reused, so
                        // onRequestPermissionsResult can place the call with the last number set.
                        if (callUtil == null) {
                            callUtil = new PhoneCallUtil(this);
                        }
                        callUtil.setPhone(mobile);
                        callUtil.showCallDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                // Shows the server's message when it rejects the virtual-number request.
                showMyTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                cancelMyProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is handled as the call request. The call is placed only when the result
        // array is non-empty and its first entry is granted.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callUtil.callPhone();
                }
                break;
            default:
                break;
        }
    }
}
