/*
 * Shows the signed-in driver's finished trips in a paged list that supports pull-to-refresh and
 * load-more, and offers a button that clears them all. Every network reply comes back through the
 * callBackFor* hooks and is sorted by its BaseHttpInformation type. List replies go into trips and
 * then into freshData, which sets which views are visible and redraws the adapter. The page and
 * aid_page fields track the current page and the page to fall back to if a request fails. A clear
 * operation or any of the registered broadcasts runs afterOperate, which reloads page 0.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.HistoryAdapter;
import com.welvatro.wcpc_driver.model.Trip;
import com.welvatro.wcpc_driver.model.VirtualMobile;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.welvatro.wcpc_driver.view.WarnDialog;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 历史订单界面<br />
 */
public class HistoryActivity extends BaseActivity {

    private View v_status_bar;
    private View v_back;
    private TextView tv_title;
    private TextView tv_right;
    private RefreshLoadmoreLayout layout;
    private ListView lv;
    private View empty;
    private View bar;

    /**
     * Decides whether the layout offers load-more. It is recomputed from the size of each page
     * reply, and freshData forces it to false when the list is empty.
     */
    private boolean canLoadMore;
    private HistoryAdapter adapter;
    private ArrayList<Trip> trips = new ArrayList<>();
    /**
     * Zero-based page index sent with each list request. aid_page keeps the value from before the
     * latest change, so a failed request can roll it back.
     */
    private Integer page = 0;
    private Integer aid_page = 0;

    private WarnDialog clearDialog;

    private PhoneCallUtil callUtil;
    private MyReceiver receiver;

    /**
     * The receiver is registered here and unregistered in onDestroy, so it stays active for this
     * activity's whole lifetime.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_history);
        super.onCreate(savedInstanceState);

        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        getData();
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("xjc.driver.order.pay");
        filter.addAction("xjc.driver.order.reply");
        filter.addAction("xjc.driver.push.msg");
        filter.addAction("xjc.driver.pic.upload");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void getExras() {

    }

    private void getData() {
        getNetWorker().tripList(DriverApplication.getInstance().getUser_2()
                .getToken(), "3", page + "");
    }

    /**
     * A blocking progress dialog is shown only for trip operations and virtual number lookups. The
     * trip list relies on the layout's own refresh indicators and on the progress bar instead.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
                showMyProgressDialog("请稍候");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
                cancelMyProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case TRIP_LIST:
                HemaPageArrayResult result = (HemaPageArrayResult) baseResult;
                ArrayList<Trip> tripPage = result.getObjects();
                // Page 0 replaces the whole list. A full page means more may follow: with a system
                // page size of 10, a reply of 10 trips enables load-more and a reply of 7 disables
                // it.
                if (page == 0) {
                    layout.refreshSuccess();
                    trips.clear();
                    trips.addAll(tripPage);
                    if (tripPage.size() < DriverApplication.getInstance().getSysInitInfo().getSys_pagesize()) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                } else {
                    layout.loadmoreSuccess();
                    // On a later page, an empty reply is the only signal that the end has been
                    // reached. A short but non-empty page still leaves load-more on.
                    if (tripPage.size() > 0) {
                        trips.addAll(tripPage);
                    } else {
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                        canLoadMore = false;
                    }
                }
                freshData();
                break;
            case TRIP_OPERATE:
                afterOperate();
                break;
            case VIRTUAL_MOBILE_GET:
                // Only the first returned entry is used, and a call is offered only when its
                // client mobile is not blank.
                HemaArrayResult arrayResult = (HemaArrayResult) baseResult;
                if (arrayResult.getObjects().size() > 0) {
                    VirtualMobile virtualMobile = (VirtualMobile) arrayResult.getObjects().get(0);
                    String clientMobile = virtualMobile.getClient_mobile();
                    if (!isNull(clientMobile)) {
                        callPhone(clientMobile);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * PhoneCallUtil is created once and reused, but the number is set again on every call, so each
     * lookup dials the number it just fetched.
     */
    @Override
    public void callPhone(String phone) {
        super.callPhone(phone);
        if (callUtil == null) {
            callUtil = new PhoneCallUtil(this);
        }
        callUtil.setPhone(phone);
        callUtil.showCallDialog();
    }

    /**
     * The adapter is created on first use with trips. After that, trips is changed in place and
     * the adapter is only notified. Refresh is always turned back on here, which undoes the lock
     * that afterOperate sets.
     */
    private void freshData() {
        bar.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        if (trips.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            canLoadMore = false;
        }

        layout.setRefreshable(true);
        layout.setLoadmoreable(canLoadMore);
        if (adapter == null) {
            adapter = new HistoryAdapter(mContext, 0, trips);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * It cannot tell whether a refresh or a load-more failed, so it ends both indicators. Then it
     * restores the previous page. For example, a load-more from page 2 sets page to 3, and if it
     * fails page goes back to 2.
     */
    private void getDataFailed() {
        layout.refreshFailed();
        layout.loadmoreFailed();
        freshData();
        page = aid_page;
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case TRIP_LIST:
                showMyTextDialog(baseResult.getMsg());
                getDataFailed();
                break;
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
                showMyTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case TRIP_LIST:
                getDataFailed();
                break;
            case TRIP_OPERATE:
            case VIRTUAL_MOBILE_GET:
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
        layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);
        lv = (ListView) findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        bar = findViewById(R.id.progressbar);
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("历史订单");

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("清空");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        // Both handlers save the current page in aid_page before changing it, so that
        // getDataFailed can restore it.
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
                aid_page = page;
                page = 0;
                getData();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
                aid_page = page;
                page++;
                getData();
            }
        });
    }

    /**
     * The dialog and its listener are built only once and then shown again on later clicks.
     * Confirming closes the dialog before the clear request is sent.
     */
    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new WarnDialog(mContext);
            clearDialog.setText("您确定清空已完成订单?\n一旦清空无法找回");
            clearDialog
                    .setButtonListener(new WarnDialog.OnButtonListener() {
                        @Override
                        public void onRightButtonClick(WarnDialog dialog) {
                            dialog.cancel();
                            getNetWorker().tripOperate(DriverApplication
                                    .getInstance().getUser_2().getToken(), "7", "0", "");
                        }
                    });
        }
        clearDialog.show();
    }

    /**
     * Refresh and load-more are turned off and the progress bar is shown while page 0 reloads, so
     * the user cannot start another list request. freshData turns them back on when the reply
     * arrives.
     */
    private void afterOperate() {
        bar.setVisibility(View.VISIBLE);
        layout.setRefreshable(false);
        layout.setLoadmoreable(false);
        aid_page = page;
        page = 0;
        getData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. Request code 2 continues a pending phone call,
        // and code 3 continues the adapter's camera flow.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 2:
                    callUtil.callPhone();
                    break;
                case 3:
                    adapter.toCamera();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored. Request code 3 hands control back to the
        // adapter to load the picture.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                adapter.toLoadPic();
                break;

            default:
                break;
        }
    }

    /**
     * It does not read the intent. Every registered action simply reloads the first page of the
     * list.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            afterOperate();
        }

    }
}
