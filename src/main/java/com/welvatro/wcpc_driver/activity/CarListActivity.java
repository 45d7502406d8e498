/*
 * Shows the driver's cars page by page; tapping one saves it as the driver's car, reloads the user
 * and closes the screen. Pull-to-refresh sets page to 0 and load-more increments it, and both
 * first copy the old value into aid_page so a failed request can put it back. A CAR_LIST success
 * either replaces the list (page 0) or appends to it, then freshData redraws. A tap sends
 * CAR_SAVE; its success triggers CLIENT_GET, whose user replaces the application's stored user
 * before the activity finishes.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.welvatro.wcpc_driver.adapter.CarAdapter;
import com.welvatro.wcpc_driver.model.Car;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 选择车辆
 */
public class CarListActivity extends BaseActivity {
    private View v_status_bar;
    private View v_back;
    private TextView tv_title;
    private RefreshLoadmoreLayout layout;
    private ListView lv;
    private CarAdapter adapter;
    private ArrayList<Car> cars = new ArrayList<>();
    private View empty;
    /**
     * Zero-based page index, sent as a string with every list request; 0 means the list is
     * replaced rather than extended.
     */
    private Integer page = 0;
    private View bar;
    /**
     * The page to fall back to if a list request fails.
     */
    private Integer aid_page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_carlist);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        getData();
    }

    /**
     * Requests the page currently held in page for the stored user; the reply is handled in the
     * callback methods below.
     */
    private void getData() {
        User user = DriverApplication.getInstance().getUser_2();
        getNetWorker().carList(user.getToken(), user.getId(), page.toString());
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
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
        tv_title.setText("车辆信息");
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout layout) {
                // Remember the current page before changing it: on page 2, a refresh sets aid_page
                // to 2 and page to 0, and a failure puts page back to 2.
                aid_page = page;
                page = 0;
                getData();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout layout) {
                aid_page = page;
                page += 1;
                getData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cars directly, which holds because the adapter is built on
                // this same list.
                getNetWorker().carSave(DriverApplication.getInstance().getUser_2().getToken(), cars.get(position).getId());
            }
        });
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        // Only saving and reloading the user show a blocking dialog; list loading relies on the
        // refresh layout's own indicators.
        switch (information) {
            case CAR_SAVE:
            case CLIENT_GET:
                showMyProgressDialog("请稍候");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case CAR_SAVE:
            case CLIENT_GET:
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case CAR_SAVE:
                // After the car is saved, the client is fetched again so the application's stored
                // user reflects the choice.
                getNetWorker().clientGet(DriverApplication.getInstance().getUser_2().getId());
                break;
            case CAR_LIST:
                ArrayList<Car> objects = ((HemaPageArrayResult) baseResult).getObjects();
                // Page 0 replaces the whole list; any later page is appended.
                if (page == 0) {
                    layout.refreshSuccess();
                    cars.clear();
                    cars.addAll(objects);
                    // A first page shorter than the system page size means nothing more to load:
                    // with page size 10 and 7 cars returned, load-more is switched off.
                    if (objects.size() < DriverApplication.getInstance().getSysInitInfo().getSys_pagesize()) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // An empty later page means the end was reached, so a toast is shown and
                    // load-more is disabled.
                    if (objects.size() > 0) {
                        cars.addAll(objects);
                    } else {
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                        layout.setLoadmoreable(false);
                    }
                }
                freshData();
                break;
            case CLIENT_GET:
                // The first object of the result is taken as the refreshed user.
                User user = (User) ((HemaArrayResult) baseResult).getObjects().get(0);
                DriverApplication.getInstance().setUser(user);
                // Finishing is delayed by 500 ms rather than done at once.
                v_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
                break;
        }
    }

    /**
     * Hides the progress bar, shows the list and toggles the empty view. The adapter is created on
     * the first call and bound to the cars list itself, so later calls only notify it of changes.
     */
    private void freshData() {
        bar.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        if (cars.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            // With no cars there is nothing to page through, so load-more is disabled.
            layout.setLoadmoreable(false);
        }
        if (adapter == null) {
            adapter = new CarAdapter(mContext, cars);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both the refresh and the load-more indicator, since either may have started the
     * request, redraws the cars already held and restores the previous page.
     */
    private void getDataFailed() {
        layout.refreshFailed();
        layout.loadmoreFailed();
        freshData();
        page = aid_page;
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case CAR_LIST:
                showMyTextDialog(baseResult.getMsg());
                getDataFailed();
                break;
            case CAR_SAVE:
            case CLIENT_GET:
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = ((BaseHttpInformation) netTask.getHttpInformation());
        switch (information) {
            case CAR_LIST:
                getDataFailed();
                break;
            case CAR_SAVE:
            case CLIENT_GET:
                // A network failure on save or user reload only dismisses the dialog.
                cancelMyProgressDialog();
        }
    }
}
