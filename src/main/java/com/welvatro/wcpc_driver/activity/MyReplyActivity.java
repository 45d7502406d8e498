/*
 * Shows the driver's average rating as stars and a paged list of replies from the server. onCreate
 * draws the rating once from the logged-in user, then asks for page 0. Pull-to-refresh resets the
 * page to 0 and load-more increments it, each first saving the old page in aid_page. A successful
 * page 0 replaces the list and a later page appends, then freshData swaps the progress bar for the
 * list and creates or refreshes the adapter. On any failure the page is restored from aid_page, so
 * the next load asks for the same page again.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.ReplyAdapter;
import com.welvatro.wcpc_driver.model.Reply;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class MyReplyActivity extends BaseActivity {

    private View v_status_bar;

    // title
    private View v_back;
    private TextView tv_title;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView tv_point;
    private TextView tv_count;
    private RefreshLoadmoreLayout layout;
    private ListView lv;
    private View empty;
    private ReplyAdapter adapter;
    private View bar;
    private ArrayList<Reply> replies = new ArrayList<>();
    /**
     * Page sent with the next request; 0 means a fresh load that replaces the list.
     */
    private Integer page = 0;
    /**
     * The page in use before the current request, put back by getDataFailed when that request
     * fails.
     */
    private Integer aid_page = page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myreply);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        initData();
        getData();
    }

    private void getData() {
        // The first argument is fixed at "1"; the user id comes from the logged-in user and the
        // page is sent as a string.
        getNetWorker().replyList("1", DriverApplication.getInstance().getUser_2().getId(), page.toString());
    }

    private void initData() {
        User user = DriverApplication.getInstance().getUser_2();
        int point = 0;
        String str_point = user.getTotalpoint();
        String str_count = user.getReplycount();
        int count = 0;
        // The average is integer division of total points by reply count, so 9 points over 2
        // replies gives 4; an empty string or a count of 0 leaves it at 0.
        if (!isNull(str_point) && !isNull(str_count)) {
            count = Integer.valueOf(str_count);
            if (count != 0) {
                point = Integer.valueOf(str_point) / count;
            }
        }
        // Lights the first point stars; any value outside 1 to 5, 0 included, shows all five
        // unlit.
        switch (point) {
            case 1:
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_n);
                star3.setImageResource(R.mipmap.star_big_n);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                break;
            case 2:
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_n);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                break;
            case 3:
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_y);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                break;
            case 4:
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_y);
                star4.setImageResource(R.mipmap.star_big_y);
                star5.setImageResource(R.mipmap.star_big_n);
                break;
            case 5:
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_y);
                star4.setImageResource(R.mipmap.star_big_y);
                star5.setImageResource(R.mipmap.star_big_y);
                break;
            default:
                star1.setImageResource(R.mipmap.star_big_n);
                star2.setImageResource(R.mipmap.star_big_n);
                star3.setImageResource(R.mipmap.star_big_n);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                break;
        }
        tv_point.setText(String.valueOf(point));
        // Shows the raw count string from the user rather than the parsed number.
        tv_count.setText(str_count);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            // No UI is tied to the start or end of REPLY_LIST; the progress bar is hidden in
            // freshData instead.
            case REPLY_LIST:

                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REPLY_LIST:

                break;

        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REPLY_LIST:
                HemaPageArrayResult<Reply> result = (HemaPageArrayResult<Reply>) baseResult;
                ArrayList<Reply> temp = result.getObjects();
                // Page 0 replaces the list; a page shorter than the system page size means nothing
                // more to load, so 7 items with a page size of 10 turns load-more off.
                if (page == 0) {
                    layout.refreshSuccess();
                    replies.clear();
                    replies.addAll(temp);
                    if (temp.size() < DriverApplication.getInstance().getSysInitInfo()
                            .getSys_pagesize()) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    // Later pages append; an empty page shows the end toast and turns load-more
                    // off.
                    layout.loadmoreSuccess();
                    if (temp.size() > 0) {
                        replies.addAll(temp);
                    } else {
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                        layout.setLoadmoreable(false);
                    }
                }
                freshData();
                break;
            default:
                break;
        }
    }

    private void freshData() {
        // The progress bar is hidden and the list shown after every result, success or failure.
        bar.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        if (replies.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            // An empty list also turns load-more off.
            layout.setLoadmoreable(false);
        }
        // The adapter is made once over the shared replies list, so later changes to that list
        // only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ReplyAdapter(mContext, replies);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends both the refresh and the load-more state, since one method serves failures of either
     * kind, then restores the page so a retry asks for the same one.
     */
    private void getDataFailed() {
        layout.refreshFailed();
        layout.loadmoreFailed();
        freshData();
        page = aid_page;
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REPLY_LIST:
                // A server failure shows its message, then takes the same path as a network
                // failure.
                showMyTextDialog(baseResult.getMsg());
                getDataFailed();
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case REPLY_LIST:
                getDataFailed();
                break;

        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        tv_point = (TextView) findViewById(R.id.point);
        tv_count = (TextView) findViewById(R.id.count);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);
        lv = (ListView) findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        bar = findViewById(R.id.progressbar);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("我的评价");
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
                // Saves the current page before the reset, so a failed refresh returns to it.
                aid_page = page;
                page = 0;
                getData();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
                // Moves to the next page; if the request fails, getDataFailed steps it back.
                aid_page = page;
                page++;
                getData();
            }
        });

    }
}
