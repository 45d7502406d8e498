/*
 * The driver's home screen. It reports the device position to the server while location runs, and
 * it stops location once the driver is off duty and the loaded status has no current trip. Each
 * resume, pull-to-refresh, push message or trip operation reloads the status and the trip list.
 * From that list it plans one spoken reminder at a time for trips with status "1". Work and
 * charging state are toggled through server calls, and the cached user is updated only when the
 * server accepts. Shared state (currentStatus, trips, alarms, timer, locationClient) is filled by
 * network callbacks and read by click handlers and the broadcast receiver.
 */
package com.welvatro.wcpc_driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.TripAdapter;
import com.welvatro.wcpc_driver.getui.GeTuiIntentService;
import com.welvatro.wcpc_driver.getui.PushService;
import com.welvatro.wcpc_driver.model.CurrentStatus;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.model.VirtualMobile;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.welvatro.wcpc_driver.util.TTSController;
import com.welvatro.wcpc_driver.util.TripComparator;
import com.welvatro.wcpc_driver.view.DoubleButtonDialog;
import com.welvatro.wcpc_driver.view.WarnDialog;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MainActivity extends BaseActivity {

    private RefreshLoadmoreLayout layout;
    private ListView lv;
    private TripAdapter adapter;

    private View v_status_bar;
    private View v_self;
    private View v_notice;
    private View v_point;
    private View v_map;

    private TextView tv_score;
    private TextView tv_count;
    private TextView tv_income;
    private View v_score;
    private View v_count;
    private View v_income;

    private View empty;
    private View progressbar;

    private TextView tv_turn;
    private View v_hint;

    private TextView tv_charging;
    private ImageView iv_status;

    private DoubleButtonDialog turnDialog;
    private WarnDialog gpsDialog;

    /**
     * Stays null until the first STATUS_GET succeeds. canStopLocation, toRoute, the map button and
     * the score button all check it for null before reading it.
     */
    private CurrentStatus currentStatus;
    private MyReceiver receiver;

    /**
     * Created only in initLocation, which runs once both location permissions are held. Every
     * other use checks for null, so the screen still works without permission.
     */
    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            double longitude = amapLocation.getLongitude();
            double latitude = amapLocation.getLatitude();
            // An error result carries no position, so only a fix is sent.
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
                getNetWorker().positionSave(DriverApplication.getInstance().getUser_2().getToken(),
                        String.valueOf(longitude), String.valueOf(latitude));
            // Runs after every callback, error or not. When the driver is off duty and has no
            // current trip, updates stop after the next callback.
            canStopLocation();
        }
    };
    private PhoneCallUtil callUtil;
    /**
     * Holds at most one pending reminder. dealAlarm cancels it and replaces it each time it runs.
     */
    private Timer timer;
    /**
     * This same list object is handed to TripAdapter. It is only cleared and refilled, never
     * replaced, so notifyDataSetChanged in freshData works on the data the adapter holds.
     */
    private ArrayList<Trip> trips = new ArrayList<>();
    /**
     * Rebuilt by each dealAlarm call from the trips with status "1" and a positive alarm level.
     */
    private ArrayList<Trip> alarms = new ArrayList<>();
    private TTSController ttsController;
    /**
     * Sorts alarms. Only the trip it places first gets a timer.
     */
    private TripComparator comparator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // The view fields are read right after super.onCreate returns, so they must already be
        // bound at that point.
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        // Either asks for permission (request code 4) or starts location right away. When
        // permission is granted later, initLocation runs from onRequestPermissionsResult.
        checkLocationPermission();
        checkGps();
        ttsController = TTSController.getInstance(mContext);
        comparator = new TripComparator();
        // SDK初始化
        PushManager.getInstance().initialize(mContext, PushService.class);

        // SDK注册service，用于接收个推消息,务必添加
        PushManager.getInstance().registerPushIntentService(mContext,
                GeTuiIntentService.class);
        // Each of these actions maps to one branch in MyReceiver.onReceive. Any other action is
        // ignored there.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("xjc.driver.push.init");
        filter.addAction("xjc.driver.push.msg");
        filter.addAction("login.token.reset");
        filter.addAction("xjc.driver.map.begin");
        filter.addAction("xjc.driver.map.finish");

        // Only senders holding the app's signature permission (the app itself) reach this receiver.
        registerReceiver(receiver, filter, getPackageName() + ".permission.BROADCAST", null);
        // The header starts with the cached user's figures. dealStatus overwrites them once
        // STATUS_GET returns.
        User user = DriverApplication.getInstance().getUser_2();
        tv_score.setText(user.getServicescore());
        tv_count.setText(user.getTodayservicecount() + "单");
        tv_income.setText(user.getTodayservicefee() + "元");
    }

    private void checkGps() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean enabledNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The prompt appears only when both GPS and network location are off. The dialog is built
        // once and reused on later calls.
        if (!enabledGPS && !enabledNetwork) {
            if (gpsDialog == null) {
                gpsDialog = new WarnDialog(mContext);
                gpsDialog.setText("请打开GPS以获取您准确定位");
                gpsDialog.setButtonListener(new WarnDialog.OnButtonListener() {
                    @Override
                    public void onRightButtonClick(WarnDialog dialog) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
            }
            gpsDialog.show();
        }
    }

    /**
     * 检测是否有权限
     */
    private void checkLocationPermission() {
        // Location counts as granted only if both coarse and fine permissions are held. If either
        // one is missing, both are requested together.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission
                    .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4);
        } else {
            initLocation();
        }
    }

    //初始化定位
    private void initLocation() {
        locationClient = new AMapLocationClient(mContext);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 10 s (1000 × 10 ms). Each fix is sent to the server through the
        // listener.
        option.setInterval(1000 * 10);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Stops location only when three things hold: the driver is off duty (loginflag "0"), a status
     * has loaded, and that status has no current trip (id "0"). If any check fails, the method
     * returns early and location keeps running.
     */
    private void canStopLocation() {
        String loginFlag = DriverApplication.getInstance().getUser_2().getLoginflag();
        if (!"0".equals(loginFlag)) {
            return;
        }
        if (currentStatus == null) {
            return;
        }
        if (!"0".equals(currentStatus.getCurrent_driver_trip_id())) {
            return;
        }
        pauseLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is restarted each time the screen returns, because the map screens pause it
        // before they open.
        if (locationClient != null) {
            locationClient.startLocation();
        }
        // Status and trip list are reloaded on every resume, so the header, buttons and reminders
        // reflect the latest server state.
        getTrips();
        getNetWorker().noticeUnread(DriverApplication.getInstance().getUser_2().getToken());
        User user = DriverApplication.getInstance().getUser_2();
        String loginFlag = user.getLoginflag();
        if ("1".equals(loginFlag)) {
            iv_status.setImageResource(R.mipmap.home_work);
        } else {
            iv_status.setImageResource(R.mipmap.home_rest);
            canStopLocation();
        }
        // The charging button appears only when isnewtram is "1". Its label and background follow
        // ischarge, with "1" meaning charging.
        if (!isNull(user.getIsnewtram()) && "1".equals(user.getIsnewtram())) {
            tv_charging.setVisibility(View.VISIBLE);
            if (!isNull(user.getIscharge()) && "1".equals(user.getIscharge())) {
                tv_charging.setBackgroundResource(R.drawable.bg_order_btn_orange);
                tv_charging.setText("充电结束");
            } else {
                tv_charging.setBackgroundResource(R.drawable.bg_order_goods);
                tv_charging.setText("开始充电");
            }
        } else {
            tv_charging.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // stopLocation, onDestroy and clearing the field mean that a late null check elsewhere
        // skips the client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        // Cancelling the timer keeps a pending reminder from speaking after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ttsController.destroy();
        // The receiver is unregistered before super.onDestroy, matching the registration in
        // onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void getTrips() {
        // Two independent requests are sent. The status reply sets currentStatus and the list
        // reply fills trips. This code does not fix the order in which they come back.
        getNetWorker().statusGet(DriverApplication.getInstance().getUser_2().getToken());
        getNetWorker().tripList(DriverApplication.getInstance().getUser_2().getToken(), "2", "0");
    }

    @Override
    protected void getExras() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. The request code selects the action to resume: 2
        // places the pending call, 3 opens the camera through the adapter, and 4 starts location.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted
            switch (requestCode) {
                case 2:
                    callUtil.callPhone();
                    break;
                case 3:
                    adapter.toCamera();
                    break;
                case 4:
                    initLocation();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here. Only an OK result for request 3 passes the
        // picture on to the adapter.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            case 3:
                adapter.toLoadPic();
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask hemaNetTask) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        // Only these four user-triggered operations show a blocking progress dialog.
        // callAfterDataBack or callBackForGetDataFailed closes it again.
        switch (information) {
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
            case CAR_STATUS_SAVE:
            case CHARGING_SAVE:
                showMyProgressDialog("请稍候");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask hemaNetTask) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        switch (information) {
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
            case CAR_STATUS_SAVE:
            case CHARGING_SAVE:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Time of the last back press. It starts at 0, so the first press always shows the toast.
     */
    private long exitTime = 0;

    /**
     * 点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the last one shows the toast and restarts the
            // window. For example, presses at t and t+1500 exit, but t+2500 only shows the toast
            // again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                XtomToastUtil
                        .showShortToast(mContext, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // 通知栏弹框消失
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Notifications are cleared before the screen finishes.
                nm.cancelAll();
                finish();
            }
            // Back is always consumed here, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_self = findViewById(R.id.self);
        v_notice = findViewById(R.id.notice);
        v_point = findViewById(R.id.point);
        v_map = findViewById(R.id.map);

        v_score = findViewById(R.id.score_v);
        v_count = findViewById(R.id.count_v);
        v_income = findViewById(R.id.income_v);
        tv_score = (TextView) findViewById(R.id.score_tv);
        tv_count = (TextView) findViewById(R.id.count_tv);
        tv_income = (TextView) findViewById(R.id.income_tv);

        layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);
        lv = (ListView) findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        progressbar = findViewById(R.id.progressbar);

        v_hint = findViewById(R.id.hint);
        tv_turn = (TextView) findViewById(R.id.turn);
        tv_charging = (TextView) findViewById(R.id.charging);
        iv_status = (ImageView) findViewById(R.id.status);
    }

    /**
     * Stops updates but keeps the client. onResume, CAR_STATUS_SAVE and the map-finish broadcast
     * can start it again.
     */
    private void pauseLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void callPhone(String phone) {
        super.callPhone(phone);
        // The call helper is created once and reused. onRequestPermissionsResult with code 2 calls
        // it again after the phone permission is granted.
        if (callUtil == null) {
            callUtil = new PhoneCallUtil(this);
        }
        callUtil.setPhone(phone);
        callUtil.showCallDialog();
    }

    /**
     * Location is paused before the map screen opens. Passenger data is added only once a status
     * has loaded; "id" and "from" are always set.
     */
    public void toRoute(String trip_id, int flag) {
        pauseLocation();
        Intent intent = new Intent(mContext, MapRouteActivity.class);
        if (currentStatus != null) {
            intent.putExtra("clients", currentStatus.getClients());
            intent.putExtra("all_get", currentStatus.getAllgetflag());
        }
        intent.putExtra("id", trip_id);
        intent.putExtra("from", flag);
        startActivity(intent);
    }

    public void toCertainLocation(Trip trip) {
        pauseLocation();
        Intent intent = new Intent(mContext, MapLocationActivity.class);
        intent.putExtra("trip", trip);
        startActivity(intent);
    }

    @Override
    protected void setListener() {
        v_self.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelfCenterActivity.class);
                startActivity(intent);

            }
        });

        v_notice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoticeActivity.class);
                startActivity(intent);
            }
        });

        // Opens the same route screen as toRoute, but without a trip id or origin flag.
        v_map.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseLocation();
                Intent intent = new Intent(mContext, MapRouteActivity.class);
                if (currentStatus != null) {
                    intent.putExtra("clients", currentStatus.getClients());
                    intent.putExtra("all_get", currentStatus.getAllgetflag());
                }
                startActivity(intent);
            }
        });

        v_score.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Prefers the latest status score and falls back to the cached user before any
                // status has loaded.
                String score;
                if (currentStatus == null) {
                    score = DriverApplication.getInstance().getUser_2().getServicescore();
                } else {
                    score = currentStatus.getServicescore();
                }
                Intent intent = new Intent(mContext, ScoreActivity.class);
                intent.putExtra("score", score);
                startActivity(intent);
            }
        });

        v_count.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TodayTripActivity.class);
                startActivity(intent);
            }
        });

        v_income.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TodayIncomeActivity.class);
                startActivity(intent);

            }
        });

        // Pull-to-refresh reloads status and list. Load-more is disabled below because the list
        // comes back as a single page.
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
                getTrips();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
            }
        });
        layout.setLoadmoreable(false);

        tv_turn.setSelected(true);
        tv_turn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation dialog is built once. Confirming pauses location and opens the
                // pick screen with the current passengers.
                if (turnDialog == null) {
                    turnDialog = new DoubleButtonDialog(mContext);
                    String content = "平台会在乘客出发前1个小时进行派单,确定1个小时可以到达接单地点范围?";
                    turnDialog.setText(content);
                    turnDialog.setButtonListener(new DoubleButtonDialog.OnButtonListener() {

                        @Override
                        public void onRightButtonClick(DoubleButtonDialog dialog) {
                            dialog.cancel();
                            pauseLocation();
                            Intent intent = new Intent(mContext,
                                    MapPickActivity.class);
                            intent.putExtra("clients", currentStatus
                                    .getClients());
                            startActivity(intent);

                        }

                        @Override
                        public void onLeftButtonClick(DoubleButtonDialog dialog) {
                            dialog.cancel();
                        }
                    });
                }
                turnDialog.show();
            }
        });

        tv_charging.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                User user = DriverApplication.getInstance().getUser_2();
                // An empty ischarge, or any value other than "1", sends "1"; "1" sends "0". The
                // cached user changes only when CHARGING_SAVE succeeds.
                if (isNull(user.getIscharge())) {
                    getNetWorker().chargingSave(user.getToken(), "1");
                } else {
                    if ("1".equals(user.getIscharge())) {
                        getNetWorker().chargingSave(user.getToken(), "0");
                    } else {
                        getNetWorker().chargingSave(user.getToken(), "1");
                    }
                }
            }
        });
        iv_status.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                User user = DriverApplication.getInstance().getUser_2();
                // Toggles work state: "1" sends "0", and anything else sends "1". The icon and
                // location change only after the server accepts.
                if ("1".equals(user.getLoginflag())) {
                    getNetWorker().carStatusSave(user.getToken(), "0");
                } else {
                    getNetWorker().carStatusSave(user.getToken(), "1");
                }
            }
        });
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case NOTICE_UNREAD:
                // Only the first element is read as the unread count. For example, "3" shows the
                // dot, while "0" or an empty value hides it.
                String noticeUnread = ((HemaArrayResult<String>) baseResult)
                        .getObjects().get(0);
                if (isNull(noticeUnread)) {
                    v_point.setVisibility(View.INVISIBLE);
                } else {
                    int count = Integer.valueOf(noticeUnread);
                    if (count > 0) {
                        v_point.setVisibility(View.VISIBLE);
                    } else {
                        v_point.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            case STATUS_GET:
                // The first element becomes the current status. The broadcast then shares the
                // passengers and the all-picked-up flag with any other screen listening for that
                // action.
                currentStatus = ((HemaArrayResult<CurrentStatus>) baseResult)
                        .getObjects().get(0);
                dealStatus();
                Intent intent = new Intent("xjc.driver.current.trip");
                intent.putExtra("clients", currentStatus.getClients());
                intent.putExtra("all_get", currentStatus.getAllgetflag());
                sendBroadcast(intent);
                break;
            case TRIP_LIST:
                layout.refreshSuccess();
                HemaPageArrayResult<Trip> pageResult = (HemaPageArrayResult<Trip>) baseResult;
                // Replaces the list in place, redraws it, then reschedules reminders. Passing true
                // also drops queued type-"2" speech.
                trips.clear();
                trips.addAll(pageResult.getObjects());
                freshData();
                dealAlarm(true);
                break;
            case TRIP_OPERATE:
                // After an operation the list is hidden behind the progress bar and refresh is
                // blocked. freshData restores both when the reloaded list arrives or fails.
                progressbar.setVisibility(View.VISIBLE);
                layout.setRefreshable(false);
                getTrips();
                break;
            case VIRTUAL_MOBILE_GET:
                HemaArrayResult<VirtualMobile> mobileResult = (HemaArrayResult<VirtualMobile>) baseResult;
                // Only the first entry's number is used, and only if it is non-empty. It then goes
                // through the call dialog.
                if (mobileResult.getObjects().size() > 0) {
                    String phone = mobileResult.getObjects().get(0)
                            .getClient_mobile();
                    if (!isNull(phone)) {
                        callPhone(phone);
                    }
                }
                break;
            case CAR_STATUS_SAVE:
                // Reads back the flag this request sent, so the cached user matches what the
                // server accepted. "1" restarts location; anything else may stop it.
                String loginFlag = netTask.getParams().get("loginflag");
                User user = DriverApplication.getInstance().getUser_2();
                user.setLoginflag(loginFlag);
                DriverApplication.getInstance().setUser(user);
                if ("1".equals(loginFlag)) {
                    iv_status.setImageResource(R.mipmap.home_work);
                    if (locationClient != null) {
                        locationClient.startLocation();
                    }
                } else {
                    iv_status.setImageResource(R.mipmap.home_rest);
                    canStopLocation();
                }
                break;
            case CHARGING_SAVE:
                // Same read-back pattern as CAR_STATUS_SAVE. The cached ischarge and the button
                // label follow the value the server accepted.
                String isCharge = netTask.getParams().get("ischarge");
                User currentUser = DriverApplication.getInstance().getUser_2();
                currentUser.setIscharge(isCharge);
                DriverApplication.getInstance().setUser(currentUser);
                if ("1".equals(isCharge)) {
                    tv_charging.setBackgroundResource(R.drawable.bg_order_btn_orange);
                    tv_charging.setText("充电结束");
                } else {
                    tv_charging.setBackgroundResource(R.drawable.bg_order_goods);
                    tv_charging.setText("开始充电");
                }
                break;
        }
    }

    /**
     * Cancels any pending reminder, then recomputes levels for every trip with status "1". If any
     * trip has a positive level, one daemon timer is armed for the trip sorted first, after its
     * gap. hasAlarm is true when a list load calls this and false when AlarmTask calls it, so only
     * a list load clears queued reminder speech.
     */
    private void dealAlarm(boolean hasAlarm) {
        alarms.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (hasAlarm) {
            ttsController.removeCertainType("2", true);
        }

        Trip trip;
        for (int i = 0; i < trips.size(); i++) {
            trip = trips.get(i);
            if ("1".equals(trip.getStatus())) {
                setTimeInterval(trip, i);
                if (trip.getAlarm() > 0) {
                    alarms.add(trip);
                }
            }
        }
        if (alarms.size() > 0) {
            Collections.sort(alarms, comparator);
            trip = alarms.get(0);
            timer = new Timer(true);
            timer.schedule(new AlarmTask(trip), trip.getGap());
        }
    }

    private void setTimeInterval(Trip trip, int position) {
        long beginTimeMills = HemaUtil.timeInMillis(trip.getBegintime());
        long nowTimeMills = System.currentTimeMillis();
        // Each list position shifts the deadline one second earlier, so trips with the same begin
        // time still get distinct fire times.
        long diff = (beginTimeMills - nowTimeMills) - position * 1000;
        int alarm = 0;
        // Finds the next reminder: the begin time (level 1), then 30 min, 60 min and 120 min after
        // it (levels 2–4). Past 120 min the level stays 0 and no reminder is set. For example, a
        // begin time 45 min ago at position 0 gives diff = −45 min; adding 30 gives −15, adding
        // another 30 gives +15, so the level is 3 with a 15 min gap.
        if (diff > 0) {
            alarm = 1;
        } else {
            diff += 30 * 60 * 1000;
            if (diff > 0) {
                alarm = 2;
            } else {
                diff += 30 * 60 * 1000;
                if (diff > 0) {
                    alarm = 3;
                } else {
                    diff += 60 * 60 * 1000;
                    if (diff > 0) {
                        alarm = 4;
                    }
                }
            }
        }
        trip.setAlarm(alarm);
        // The gap is the remaining milliseconds until that threshold. dealAlarm uses it directly
        // as the timer delay.
        trip.setGap(diff);
    }

    /**
     * Runs on the timer's background thread. It speaks the reminder for its trip's level, then
     * calls dealAlarm again to plan the next one.
     */
    private class AlarmTask extends TimerTask {
        Trip trip;

        public AlarmTask(Trip trip) {
            this.trip = trip;
        }

        @Override
        public void run() {
            String text;
            int alarm = trip.getAlarm();
            // The text names the passenger and the threshold that was passed. Level 0 is never
            // scheduled, so the default branch repeats the level 1 text.
            switch (alarm) {
                case 1:
                    text = "乘客" + trip.getNickname() + "出发时间已到，请确认是否接到乘客";
                    break;
                case 2:
                    text = "您距离乘客" + trip.getNickname() + "出发时间已超过30分钟，请确认是否接到乘客";
                    break;
                case 3:
                    text = "您距离乘客" + trip.getNickname() + "出发时间已超过1小时，请确认是否接到乘客";
                    break;
                case 4:
                    text = "您距离乘客" + trip.getNickname() + "出发时间已超过2小时，请确认是否接到乘客";
                    break;
                default:
                    text = "乘客" + trip.getNickname() + "出发时间已到，请确认是否接到乘客";
                    break;
            }
            // The "2" tag is the type that dealAlarm(true) removes from the TTS queue.
            ttsController.onGetNavigationText(text, "2");
            // Recomputing after speaking moves this trip to its next level. For example, a level 1
            // reminder fired at the begin time becomes level 2 with a gap of up to 30 min.
            dealAlarm(false);
        }
    }

    private void dealStatus() {
        // With no current trip the return-trip button stays disabled. It is enabled only when
        // allgetflag is "1" and finalworkflag is not "1". When finalworkflag is "1", the button
        // shows the pickup address and the hint appears.
        if ("0".equals(currentStatus.getCurrent_driver_trip_id())) {
            tv_turn.setEnabled(false);
            tv_turn.setText("接返程订单");
            v_hint.setVisibility(View.GONE);
        } else {
            if ("1".equals(currentStatus.getAllgetflag())) {
                if ("1".equals(currentStatus.getFinalworkflag())) {
                    tv_turn.setEnabled(false);
                    tv_turn.setText("接单地点:"
                            + currentStatus.getFinal_address());
                    v_hint.setVisibility(View.VISIBLE);
                } else {
                    tv_turn.setEnabled(true);
                    tv_turn.setText("接返程订单");
                    v_hint.setVisibility(View.GONE);
                }
            } else {
                tv_turn.setEnabled(false);
                tv_turn.setText("接返程订单");
                v_hint.setVisibility(View.GONE);
            }
        }

        // The header figures come from the latest status, replacing the cached user values set in
        // onCreate.
        tv_score.setText(currentStatus.getServicescore());
        tv_count.setText(currentStatus.getTodayservicecount() + "单");
        tv_income.setText(currentStatus.getTodayservicefee() + "元");
    }

    private void freshData() {
        // Called after both success and failure, so the list reappears, the progress bar hides and
        // refresh works again in either case.
        layout.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.GONE);
        layout.setRefreshable(true);
        if (trips.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

        // The adapter is built on the first call and only notified on later calls, since it holds
        // the same trips list.
        if (adapter == null) {
            adapter = new TripAdapter(mContext, trips);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Server rejections show the returned message. The list request also ends the refresh and
        // redraws the trips it already had.
        switch (information) {
            case NOTICE_UNREAD:
            case STATUS_GET:
            case DEVICE_SAVE:
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
            case CAR_STATUS_SAVE:
            case CHARGING_SAVE:
                showMyTextDialog(baseResult.getMsg());
                break;
            case TRIP_LIST:
                showMyTextDialog(baseResult.getMsg());
                layout.refreshFailed();
                freshData();
                break;

        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Network failures show no message. They only close the progress dialog or end the list
        // refresh.
        switch (information) {
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
            case CAR_STATUS_SAVE:
            case CHARGING_SAVE:
                cancelMyProgressDialog();
                break;
            case TRIP_LIST:
                layout.refreshFailed();
                freshData();
                break;
        }
    }


    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns the action into a type code. An unknown action stays −1 and matches no case.
            String action = intent.getAction();
            int type = -1;
            if ("xjc.driver.push.init".equals(action)) {
                type = 0;
            } else if ("xjc.driver.push.msg".equals(action)) {
                type = 1;
            } else if ("login.token.reset".equals(action)) {
                type = 2;
            } else if ("xjc.driver.map.begin".equals(action)) {
                type = 3;
            } else if ("xjc.driver.map.finish".equals(action)) {
                type = 4;
            }
            String client_id;
            String token;
            String trip_id;
            switch (type) {
                case 0:
                    // The push client id is registered with the server under the current token. An
                    // empty id is skipped.
                    client_id = intent.getStringExtra("id");
                    if (!isNull(client_id)) {
                        getNetWorker().deviceSave(DriverApplication.getInstance().getUser_2().getToken(),
                                client_id);
                    }
                    break;
                case 1:
                    // A push message triggers a full reload behind the progress bar, with refresh
                    // blocked until freshData runs.
                    progressbar.setVisibility(View.VISIBLE);
                    layout.setRefreshable(false);
                    getTrips();
                    break;
                case 2:
                    // Replaces the token in the cached user, so later requests in this screen send
                    // the new one.
                    token = intent.getStringExtra("token");
                    if (!isNull(token)) {
                        User user = DriverApplication.getInstance().getUser_2();
                        user.setToken(token);
                        DriverApplication.getInstance().setUser(user);
                    }
                    break;
                case 3:
                    // Opens the route screen for the given trip with origin flag 1. toRoute pauses
                    // location first.
                    trip_id = intent.getStringExtra("id");
                    toRoute(trip_id, 1);
                    break;
                case 4:
                    // Restarts location when a map screen reports it has finished, since opening
                    // that screen paused it.
                    if (locationClient != null) {
                        locationClient.startLocation();
                    }
                    break;
            }
        }
    }
}
