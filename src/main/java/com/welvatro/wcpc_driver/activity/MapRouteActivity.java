/*
 * Shows the driver's current trip passengers on a map as a row of avatars, one marker per
 * passenger, and a driving route from the driver's position through every passenger's pickup
 * point, or through every drop-off point when all_get is "1". Location fixes drive the screen:
 * each fix uploads the position, moves the driver marker and re-plans the route through dealData.
 * The first fix after start, or after a broadcast, clears the map and rebuilds the avatars and
 * markers. Selection lives in the shared fields id and client; avatar and marker taps set them,
 * and dealTitle redraws the row and markers to match, which also shows the detail card. The
 * navigate popup hands the selected passenger's point to in-app navigation or an external map app.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.MapPoint;
import com.welvatro.wcpc_driver.model.TripClient;
import com.welvatro.wcpc_driver.model.VirtualMobile;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.MapPointComparator;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.welvatro.wcpc_driver.util.TTSController;
import com.welvatro.wcpc_driver.view.DrivingRouteOverlay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xtom.frame.util.XtomToastUtil;

/**
 * 地图
 */
@SuppressWarnings("deprecation")
public class MapRouteActivity extends BaseActivity {
    /**
     * Package names that isAvailable checks before the popup launches an external navigation app.
     */
    private static final String BD_PACKAGE = "com.baidu.BaiduMap";
    private static final String GD_PACKAGE = "com.autonavi.minimap";

    private View v_status_bar; // 状态栏
    private View v_back; // 返回
    private LinearLayout layout;
    private MapView v_map; // 地图
    /**
     * One holder per entry of clients, in the same order, built by initTitle; dealTitle indexes
     * holders and clients with the same position, so the two must stay in step.
     */
    private ArrayList<ClientHolder> holders = new ArrayList<>(); // 乘客头像列表

    private PopupWindow pop;
    private View v_pop;

    private AMap aMap;
    private Marker driverMarker; // 司机位置
    private RouteSearch routeSearch; // 路径规划


    /**
     * True at start and after each broadcast; the next location fix calls mapReset and then clears
     * it.
     */
    private boolean firstLocation = true; // 第一次定位，重置地图
    /**
     * Cleared after the first camera fit: zoomToSpan on the first drawn route, or a fixed zoom of
     * 12 on the driver when there are no passengers.
     */
    private boolean firstZoom = true; // 第一次进入，设置地图缩放合适级别
    /**
     * Rebuilt on every dealData call and ordered by comparator; after sorting, the last element
     * becomes the route's end and the others become waypoints.
     */
    private ArrayList<MapPoint> mapPoints = new ArrayList<>(); // 用于重新生成路径规划时的排序
    private MapPointComparator comparator = new MapPointComparator();
    private DrivingRouteOverlay overlay; // 路径规划

    /**
     * Filled asynchronously by the image-loading callbacks, so it can hold fewer markers than
     * there are passengers until every avatar load has finished.
     */
    private ArrayList<Marker> markers = new ArrayList<>(); // 乘客标记

    /**
     * Object that matches id, or null; the detail card and navigate button are shown only while it
     * is set.
     */
    private TripClient client; // 选中的乘客
    private ArrayList<TripClient> clients;
    /**
     * Null or empty means no passenger is selected; it comes from the intent and is then changed
     * by avatar and marker taps.
     */
    private String id; // 选中的乘客id
    /**
     * "1" switches every coordinate and address on this screen to the drop-off fields; any other
     * value, null included, uses the pickup fields.
     */
    private String allGet; // 是否已接到所有乘客

    private View v_client; // 选中乘客框
    private RoundedImageView iv_avatar; // 选中乘客头像
    private TextView tv_name; // 选中乘客姓名
    private ImageView iv_sex; // 选中乘客性别
    private View v_bag; // 选中乘客是否带行李
    private TextView tv_remark; // 选中乘客备注
    private View v_call; // 选中乘客拨号
    private TextView tv_address; // 选中乘客地址

    private View v_navigate; // 一键导航

    private MyReceiver receiver;

    /**
     * Launch value from the intent, 0 if absent; only 1 changes what finish does.
     */
    private int from;

    private RouteSearch.OnRouteSearchListener routeListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
            // Only result code 1000 with at least one path redraws the route; any other code shows
            // a toast, and only while hasNetWork() reports a connection.
            if (i == 1000) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {
                        // The overlay is created once and reused; removeFromMap runs before init
                        // so the previous fix's route is erased before the new one is drawn.
                        if (overlay == null)
                            overlay = new DrivingRouteOverlay(mContext, aMap);
                        overlay.removeFromMap();
                        // Only the first path is drawn, with the shared throughPoints list passed
                        // as its waypoints.
                        overlay.init(driveRouteResult.getPaths().get(0), driveRouteResult.getStartPos(),
                                driveRouteResult.getTargetPos(), throughPoints);
                        overlay.addToMap();
                        // The camera is fitted to the route once only, so later fixes redraw the
                        // line without moving the view.
                        if (firstZoom) {
                            overlay.zoomToSpan();
                            firstZoom = false;
                        }
                    }
                }
            } else {
                if (hasNetWork())
                    XtomToastUtil.showShortToast(mContext, "请检查GPS是否打开");
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }
    };

    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Passenger markers carry their TripClient through setObject in addMarker; the driver
            // marker carries none, so tapping it clears the selection.
            client = (TripClient) marker.getObject(); // 获取乘客对象
            if (client == null) {
                id = "";
                // 还原之前选中的
                v_client.setVisibility(View.GONE);
                v_navigate.setVisibility(View.GONE);
            } else {
                id = client.getId();
            }
            // Index of the tapped passenger in clients, found by id; for example, with clients [A,
            // B, C] a tap on B's marker gives 1, and a tap on the driver marker leaves -1 so no
            // avatar is enlarged.
            int index = -1;
            if (!isNull(id)) {
                for (TripClient c : clients) {
                    if (c.getId().equals(id)) {
                        index = clients.indexOf(c);
                        break;
                    }
                }
            }
            dealTitle(index);
            // Returning true marks the tap as handled, so the map does not run its own default
            // marker behaviour.
            return true;
        }
    };

    private ArrayList<LatLonPoint> throughPoints = new ArrayList<>(); // 途经点
    // 定位回调
    private AMap.OnMyLocationChangeListener locationListener = new AMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            // The reset runs before the null check, so even a fix without a location clears and
            // rebuilds the map once.
            if (firstLocation) {
                mapReset();
                firstLocation = false;
            }
            if (location != null) {
                myLng = location.getLongitude();
                myLat = location.getLatitude();
                // Each fix, requested every 10000 ms in initMap, is sent to the server together
                // with the user's token.
                getNetWorker().positionSave(DriverApplication.getInstance().getUser_2().getToken(), String.valueOf(myLng), String.valueOf(myLat));
                // The marker is created lazily because mapReset destroys it and sets it to null.
                if (driverMarker == null) {
                    driverMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_loc)));
                }
                driverMarker.setPosition(new LatLng(myLat, myLng));
                // The route is planned again on every fix, starting from the new driver position.
                dealData();
            }
        }
    };

    private double myLng; // 我经度
    private double myLat; // 我纬度

    private PhoneCallUtil callUtil; // 拨打电话工具

    private TTSController ttsController;
    private INaviInfoCallback navigateCallback = new INaviInfoCallback() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String s) {
            // Navigation prompts are queued in the speech controller under type "1", the same type
            // that onStopSpeaking removes.
            ttsController.onGetNavigationText(s, "1");
        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onArriveDestination(boolean b) {

        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void onStopSpeaking() {
            ttsController.removeCertainType("1", true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, and the views used on the next lines must
        // already be bound by findView once super.onCreate returns.
        setContentView(R.layout.activity_maproute);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        // MapView must get onCreate with the saved state here; the other lifecycle calls are
        // forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        v_map.onCreate(savedInstanceState);
        aMap = v_map.getMap();
        // Location and marker listeners are attached in initMap, so no fix or tap reaches this
        // screen before the map has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                initMap();
            }
        });
        ttsController = TTSController.getInstance(mContext);

        receiver = new MyReceiver();
        // Receives trip updates with this action; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("xjc.driver.current.trip");
        registerReceiver(receiver, filter);
    }

    private void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(6);
        // Requests a location update every 10000 ms; each update arrives in locationListener.
        myLocationStyle.interval(10000);
        // The built-in location dot is hidden because the driver is drawn with driverMarker
        // instead.
        myLocationStyle.showMyLocation(false);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.setMyLocationEnabled(true);// 激活定位
        aMap.setOnMyLocationChangeListener(locationListener);
        aMap.setOnMarkerClickListener(markerClickListener);
        routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(routeListener);
    }

    // 显示选中乘客详情
    private void showDetail() {
        // Needs client to be non-null; the address shown follows allGet, the same rule the route
        // and markers use.
        ImageLoader.getInstance().displayImage(client.getAvatar(), iv_avatar,
                BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true));
        tv_name.setText(client.getNickname());
        if (isNull(client.getSex())) {
            iv_sex.setVisibility(View.GONE);
        } else {
            iv_sex.setVisibility(View.VISIBLE);
            if ("女".equals(client.getSex()))
                iv_sex.setImageResource(R.mipmap.order_girl);
            else
                iv_sex.setImageResource(R.mipmap.order_boy);
        }
        // Only the string "1" shows the luggage icon.
        if ("1".equals(client.getIs_luggage_carry()))
            v_bag.setVisibility(View.VISIBLE);
        else
            v_bag.setVisibility(View.GONE);
        if (isNull(client.getRemarks())) {
            tv_remark.setVisibility(View.GONE);
        } else {
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(client.getRemarks());
        }
        if ("1".equals(allGet)) {
            tv_address.setText(client.getEndaddress());
        } else {
            tv_address.setText(client.getStartaddress());
        }
    }

    // 重新规划路线
    private void dealData() {
        // With no passengers there is nothing to route, so the camera is only centred on the
        // driver.
        if (clients != null && clients.size() > 0) {
            LatLonPoint startPoint = new LatLonPoint(myLat, myLng);
            mapPoints.clear();
            // One MapPoint per passenger, built from the driver's position and the passenger's
            // target; a null or non-numeric coordinate string makes Double.valueOf throw.
            if ("1".equals(allGet))
                for (TripClient c : clients)
                    mapPoints.add(new MapPoint(Double.valueOf(c.getLat_end()), Double.valueOf(c.getLng_end()), myLat, myLng));
            else
                for (TripClient c : clients)
                    mapPoints.add(new MapPoint(Double.valueOf(c.getLat_start()), Double.valueOf(c.getLng_start()), myLat, myLng));
            // Sorting orders the stops, and the last one becomes the route's end; for example,
            // three passengers sorted to [P1, P2, P3] give start = driver, waypoints P1 and P2,
            // and end P3, while a single passenger gives no waypoints.
            Collections.sort(mapPoints, comparator);
            throughPoints.clear();
            for (MapPoint point : mapPoints) {
                throughPoints.add(point.getPoint());
            }
            LatLonPoint endPoint = throughPoints.get(throughPoints.size() - 1);
            throughPoints.remove(throughPoints.size() - 1);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DRIVING_SINGLE_DEFAULT, throughPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The query runs asynchronously and its result arrives in
            // routeListener.onDriveRouteSearched.
            routeSearch.calculateDriveRouteAsyn(query);
        } else {
            if (firstZoom) {
                // Zoom level 12 on the driver's last known position, applied only once.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLat, myLng), 12));
                firstZoom = false;
            }
        }
    }

    // 生成乘客marker
    private void initClientMarker() {
        // Only the list is emptied here: callers have already removed the old markers, mapReset
        // through aMap.clear and dealTitle through destroy.
        markers.clear();
        if (clients != null) {
            for (TripClient tripClient : clients) {
                View v = null;
                // The selected passenger gets layout_marker_y and fills the detail card; every
                // other passenger gets layout_marker_n.
                if (!isNull(id) && id.equals(tripClient.getId())) {
                    v_client.setVisibility(View.VISIBLE);
                    v_navigate.setVisibility(View.VISIBLE);
                    client = tripClient;
                    showDetail();
                    v = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_y, null);
                } else {
                    v = LayoutInflater.from(mContext).inflate(R.layout.layout_marker_n, null);
                }
                RoundedImageView riv_avatar = (RoundedImageView) v.findViewById(R.id.avatar);
                riv_avatar.setCornerRadius(40f);
                // The marker is added in the listener only after the avatar load ends, so the icon
                // snapshot contains the loaded image.
                ImageLoader.getInstance().displayImage(tripClient.getAvatar(), riv_avatar,
                        BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true),
                        new MyImageLoadingListener(tripClient, v));
            }
        }
    }

    // 重置地图
    private void mapReset() {
        // clear() removes every marker and the route from the map; the driver marker is also
        // destroyed and nulled so the next fix recreates it.
        aMap.clear();
        if (driverMarker != null) {
            driverMarker.destroy();
            driverMarker = null;
        }
        // Only the card is hidden; id is kept, so initClientMarker selects the same passenger
        // again if that passenger is still in the list.
        client = null;
        v_client.setVisibility(View.GONE);
        v_navigate.setVisibility(View.GONE);
        initTitle();
        initClientMarker();
    }


    // 初始化头像
    private void initTitle() {
        // The row is rebuilt from scratch so that each holder's index equals its passenger's index
        // in clients.
        layout.removeAllViews();
        holders.clear();
        if (clients != null) {
            for (int i = 0; i < clients.size(); i++) {
                TripClient tripClient = clients.get(i);
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_client, null);
                ClientHolder holder = new ClientHolder();
                holder.avatar = (RoundedImageView) v.findViewById(R.id.avatar);
                // Sizes match dealTitle: 55 dp with a highlight background when selected, 45 dp
                // with a transparent background otherwise.
                if (!isNull(id) && tripClient.getId().equals(id)) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            BaseUtil.getInstance(mContext).dip2px(55), BaseUtil.getInstance(mContext).dip2px(55), Gravity.CENTER);
                    holder.avatar.setLayoutParams(params);
                    holder.avatar.setBackgroundResource(R.drawable.bg_map_client);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            BaseUtil.getInstance(mContext).dip2px(45), BaseUtil.getInstance(mContext).dip2px(45), Gravity.CENTER);
                    holder.avatar.setLayoutParams(params);
                    holder.avatar.setBackgroundResource(R.drawable.bg_transparent);
                }

                holder.avatar.setCornerRadius(60f);
                ImageLoader.getInstance().displayImage(tripClient.getAvatar(), holder.avatar,
                        BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true));
                // The tag stores the list position that the click handler reads back to select
                // this passenger.
                v.setTag(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position = (int) arg0.getTag();
                        client = clients.get(position);
                        id = client.getId();
                        dealTitle(position);
                    }
                });
                holders.add(holder);
                layout.addView(v);
            }
        }
    }

    private void dealTitle(int position) {
        // All avatars are first reset to the unselected 45 dp style, then only the one at position
        // is enlarged; a position of -1 leaves every avatar unselected.
        FrameLayout.LayoutParams unselect = new FrameLayout.LayoutParams(
                BaseUtil.getInstance(mContext).dip2px(45), BaseUtil.getInstance(mContext).dip2px(45), Gravity.CENTER);
        // Each holder reads clients at the same index, so clients must be at least as long as
        // holders.
        for (int i = 0; i < holders.size(); i++) {
            ClientHolder holder = holders.get(i);
            holder.avatar.setLayoutParams(unselect);
            holder.avatar.setBackgroundResource(R.drawable.bg_transparent);
            ImageLoader.getInstance().displayImage(clients.get(i).getAvatar(), holder.avatar,
                    BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true));
        }
        if (position != -1) {
            ClientHolder holder = holders.get(position);
            FrameLayout.LayoutParams selected = new FrameLayout.LayoutParams(
                    BaseUtil.getInstance(mContext).dip2px(55), BaseUtil.getInstance(mContext).dip2px(55), Gravity.CENTER);
            holder.avatar.setLayoutParams(selected);
            holder.avatar.setBackgroundResource(R.drawable.bg_map_client);
            ImageLoader.getInstance().displayImage(clients.get(position).getAvatar(), holder.avatar,
                    BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_user, true));
        }

        // Markers are destroyed and rebuilt so that their layout follows the new selection; the
        // rebuild also shows the detail card when id matches a passenger.
        for (Marker marker : markers) {
            marker.destroy();
        }
        initClientMarker();
    }

    /**
     * Keeps the avatar view of each row item so dealTitle can restyle it without searching the
     * layout.
     */
    private class ClientHolder {
        public RoundedImageView avatar;
    }

    // 头像加载回调
    private class MyImageLoadingListener extends SimpleImageLoadingListener {
        /**
         * The passenger and the inflated marker view are captured per load, so each callback
         * builds the marker for its own passenger.
         */
        private TripClient c;
        private View view;

        public MyImageLoadingListener(TripClient c, View view) {
            this.c = c;
            this.view = view;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            // A failed load still adds a marker, so the passenger stays on the map.
            addMarker();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            // Success adds the marker with the loaded avatar drawn into the view.
            addMarker();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            // Cancelled loads also add a marker, as the other two end states do.
            addMarker();
        }

        /**
         * Uses the same end-or-start rule as dealData; the anchor (0.5, 1) places the
         * bottom-centre of the icon on the point, the icon is a snapshot of the view, and
         * setObject links the marker back to its passenger for markerClickListener.
         */
        private void addMarker() {
            LatLng latLng;
            if ("1".equals(allGet)) {
                latLng = new LatLng(Double.valueOf(c.getLat_end()),
                        Double.valueOf(c.getLng_end()));
            } else {
                latLng = new LatLng(Double.valueOf(c.getLat_start()),
                        Double.valueOf(c.getLng_start()));
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 1f);
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromView(view));
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(c);
            markers.add(marker);
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // MapView lifecycle forwarding, called after the activity's own step.
        super.onResume();
        v_map.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the map together with the activity.
        v_map.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map state into the same bundle that onCreate passes back to v_map.
        v_map.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行v_map.onDestroy()，实现地图生命周期管理
        unregisterReceiver(receiver);
        // The receiver is removed before the activity and map are destroyed, so a late broadcast
        // cannot reach released views.
        super.onDestroy();
        v_map.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Only the masked-number request uses a progress dialog: it is shown before the request
        // and closed after it or on a transport failure.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                showMyProgressDialog("请稍候");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                // Only the first VirtualMobile is used; an empty list or an empty number shows
                // nothing.
                HemaArrayResult result = (HemaArrayResult) baseResult;
                if (result.getObjects().size() > 0) {
                    VirtualMobile mobile = (VirtualMobile) result.getObjects().get(0);
                    String phone = mobile.getClient_mobile();
                    if (!isNull(phone)) {
                        // The call helper is created once and kept, because
                        // onRequestPermissionsResult dials through the same instance.
                        if (callUtil == null)
                            callUtil = new PhoneCallUtil(this);
                        callUtil.setPhone(phone);
                        callUtil.showCallDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                // A server-side failure shows the server's message in a dialog.
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case VIRTUAL_MOBILE_GET:
                // Closes the progress dialog when the request itself fails.
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.back);
        layout = (LinearLayout) findViewById(R.id.layout);
        v_map = (MapView) findViewById(R.id.map);
        v_client = findViewById(R.id.client);
        iv_avatar = (RoundedImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.name);
        iv_sex = (ImageView) findViewById(R.id.sex);
        v_bag = findViewById(R.id.bag);
        tv_remark = (TextView) findViewById(R.id.remark);
        v_call = findViewById(R.id.call);
        tv_address = (TextView) findViewById(R.id.address);
        v_navigate = findViewById(R.id.navigate);
    }

    @Override
    protected void getExras() {
        // A missing list leaves clients null, which the avatar, marker and route code all treat as
        // having no passengers.
        clients = (ArrayList<TripClient>) getIntent().getExtras().get("clients");
        allGet = getIntent().getStringExtra("all_get");
        id = getIntent().getStringExtra("id");
        from = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void finish() {
        // With from == 1, every way of closing this screen broadcasts the map-finish action first,
        // including the back button and the trip-end path in MyReceiver.
        if (from == 1)
            sendBroadcast(new Intent("xjc.driver.map.finish"));
        super.finish();
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_avatar.setCornerRadius(100f);
        v_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for the selected passenger's contact number; the dialog opens in
                // callBackForServerSuccess. The button sits in the detail card, which is shown
                // only while client is set.
                getNetWorker().virtualMobileGet(
                        DriverApplication.getInstance().getUser_2().getToken(), client.getId());
            }
        });

        v_navigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When request code 2 is granted, the call is made through the callUtil that was created
        // when the number arrived.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限被用户同意
                callUtil.callPhone();
            }
        }
    }


    // 显示导航弹窗
    private void showPop() {
        // The popup is built once and reused; its click handlers read client and allGet at click
        // time, so they always follow the current selection.
        if (pop == null) {
            pop = new PopupWindow(mContext);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The popup is given a background drawable together with setFocusable, so that outside
            // touches and the back key can dismiss it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.PopupAnimation);
            BaseUtil.getInstance(mContext).fitPopupWindowOverStatusBar(pop, true);
            // The navigate button is hidden while the popup is open and comes back on dismiss only
            // if a passenger is still selected.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (client != null)
                        v_navigate.setVisibility(View.VISIBLE);
                }
            });
            v_pop = LayoutInflater.from(mContext).inflate(
                    R.layout.pop_navigate, null);
            View v_inner = v_pop.findViewById(R.id.inner);
            View v_gd = v_pop.findViewById(R.id.gd);
            View v_bd = v_pop.findViewById(R.id.bd);
            View v_cancel = v_pop.findViewById(R.id.cancel);

            v_gd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    if (isAvailable(GD_PACKAGE)) {
                        String address;
                        String lat;
                        String lon;
                        if ("1".equals(allGet)) {
                            address = client.getEndaddress();
                            lat = client.getLat_end();
                            lon = client.getLng_end();
                        } else {
                            address = client.getStartaddress();
                            lat = client.getLat_start();
                            lon = client.getLng_start();
                        }
                        // The destination uses the same end-or-start rule as the route, with only
                        // the address URI-encoded; for example, lat "30.1" and lon "120.2" give
                        // "...&dlat=30.1&dlon=120.2&dname=<encoded address>&dev=0&t=0".
                        String url = "amapuri://route/plan/?sourceApplication=" + getString(R.string.app_name) +
                                "&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(address) + "&dev=0&t=0";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The package is set so this URI opens in the app named by GD_PACKAGE.
                        intent.setPackage(GD_PACKAGE);
                        startActivity(intent);
                    } else {
                        showMyTextDialog("您尚未安装高德地图或地图版本过低");
                    }
                }
            });
            v_bd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    if (isAvailable(BD_PACKAGE)) {
                        String address;
                        String lat;
                        String lon;
                        if ("1".equals(allGet)) {
                            address = client.getEndaddress();
                            lat = client.getLat_end();
                            lon = client.getLng_end();
                        } else {
                            address = client.getStartaddress();
                            lat = client.getLat_start();
                            lon = client.getLng_start();
                        }
                        // The coordinates are converted with gcj02_to_bd09 before the URI is
                        // built; dest[0] is written first and dest[1] second in the location
                        // parameter.
                        double[] dest = BaseUtil.getInstance(mContext).gcj02_to_bd09(Double.valueOf(lat), Double.valueOf(lon));
                        String url = "baidumap://map/navi?location=" + dest[0] + "," + dest[1];
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        showMyTextDialog("您尚未安装百度地图或地图版本过低");
                    }
                }
            });
            v_inner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    String address;
                    LatLng latLng;
                    if ("1".equals(allGet)) {
                        address = client.getEndaddress();
                        latLng = new LatLng(Double.valueOf(client.getLat_end()), Double.valueOf(client.getLng_end()));
                    } else {
                        address = client.getStartaddress();
                        latLng = new LatLng(Double.valueOf(client.getLat_start()), Double.valueOf(client.getLng_start()));
                    }
                    // Opens the in-app navigation page with only a destination Poi, no start point
                    // and no waypoints; spoken guidance goes through navigateCallback.
                    AmapNaviPage.getInstance().showRouteActivity(mContext, new AmapNaviParams(null, null, new Poi(address, latLng, ""), AmapNaviType.DRIVER), navigateCallback);
                }
            });
            v_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            pop.setContentView(v_pop);
        }
        v_navigate.setVisibility(View.GONE);
        // The popup fills the screen and is centred.
        pop.showAtLocation(v_pop, Gravity.CENTER, 0, 0);
    }

    // 判断是否安装指定应用
    private boolean isAvailable(String name) {
        final PackageManager packageManager = getPackageManager();//获取packagemanager
        // Lists every package the package manager returns and checks the requested name against
        // them; a null list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(name);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both flags are reset so the next fix clears the map, rebuilds the markers and fits
            // the camera again; id is kept, so the current selection survives if that passenger
            // remains.
            firstLocation = true;
            firstZoom = true;
            clients = (ArrayList<TripClient>) intent.getExtras().get("clients");
            allGet = intent.getStringExtra("all_get");
            // The avatars row follows the new list at once; the map itself is reset on the next fix.
            initTitle();
            // An empty or missing list shows a trip-ended dialog and closes the screen 2000 ms
            // later, posted on v_back's handler.
            if (clients == null || clients.size() == 0) {
                showMyTextDialog("当前行程已结束");
                v_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        }
    }
}
