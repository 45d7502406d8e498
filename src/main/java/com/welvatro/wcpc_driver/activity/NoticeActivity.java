/*
 * Lists the driver's notices with pull-to-refresh and load-more paging, and offers bulk
 * mark-all-read and clear-all actions from a popup menu. page holds the page being requested and
 * aid_page the one before it. Every refresh, load-more or new intent saves page into aid_page
 * before changing it, and getDataFailed restores it, so a failed load-more retries the same page.
 * A page-0 response replaces notices, later pages append, and freshData redraws the list, empty
 * view and paging switches after each change. NoticeAdapter is built once over notices, which
 * afterwards is only cleared, added to or trimmed in place.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.adapter.NoticeAdapter;
import com.welvatro.wcpc_driver.model.Notice;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.NoticeClearDialog;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 通知列表页
 */
public class NoticeActivity extends BaseActivity {

    // 返回 更多
    private View v_status_bar, v_back, v_more;
    private RefreshLoadmoreLayout layout;
    private ListView lv;
    private View bar;
    private View empty;
    private ArrayList<Notice> notices = new ArrayList<>();
    private NoticeAdapter adapter;
    /**
     * aid_page keeps the previous page so a failed request can roll page back.
     */
    private Integer aid_page = 0, page = 0;

    //更多功能
    private View v_pop;
    private PopupWindow pop;
    private NoticeClearDialog clearDialog;

    /**
     * Set from each list response but applied to the layout only inside freshData.
     */
    private boolean canLoadMore;

    @Override
    protected void getExras() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        // page starts at 0, so the first response takes the replace-list branch.
        getData();
    }

    private void getData() {
        getNetWorker().noticeList(DriverApplication.getInstance().getUser_2().getToken(),"1",page+"");
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.back);
        v_more = findViewById(R.id.more);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.layout);
        lv = (ListView) findViewById(R.id.lv);
        empty = findViewById(R.id.empty);
        bar = findViewById(R.id.progressbar);
    }

    /**
     * Reloads from page 0 when the running activity receives a new intent; refresh and load-more
     * stay off until freshData turns them back on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bar.setVisibility(View.VISIBLE);
        layout.setRefreshable(false);
        layout.setLoadmoreable(false);
        aid_page = page;
        page = 0;
        getData();
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(
                    XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
                // Refresh restarts at page 0; the saved aid_page lets getDataFailed put the old
                // page back if it fails.
                aid_page = page;
                page = 0;
                getData();
            }

            @Override
            public void onStartLoadmore(
                    XtomRefreshLoadmoreLayout xtomRefreshLoadmoreLayout) {
                // Asks for the next page, e.g. page 2 becomes 3; on failure page returns to 2.
                aid_page = page;
                page++;
                getData();
            }
        });
    }

    /**
     * Builds the full-screen popup once and reuses it on later taps; v_pop is both its content and
     * the anchor passed to showAtLocation.
     */
    private void showPop() {
        if (pop == null) {
            pop = new PopupWindow(mContext);
            pop.setWidth(LayoutParams.MATCH_PARENT);
            pop.setHeight(LayoutParams.MATCH_PARENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.PopupAnimation);
            BaseUtil.getInstance(mContext).fitPopupWindowOverStatusBar(pop, true);

            v_pop = LayoutInflater.from(mContext).inflate(
                    R.layout.pop_notice, null);
            View clear = v_pop.findViewById(R.id.clear);
            View read = v_pop.findViewById(R.id.read);
            View cancel = v_pop.findViewById(R.id.cancel);

            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    showClearDialog();
                }
            });
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    getNetWorker().noticeOperate(DriverApplication.getInstance().getUser_2().getToken(),"0","2");
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });

            pop.setContentView(v_pop);
        }
        pop.showAtLocation(v_pop, Gravity.CENTER, 0, 0);
    }
    /**
     * The confirm dialog is created once, and only its right button sends the clear-all request;
     * the list itself is emptied only in the success handler.
     */
    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new NoticeClearDialog(mContext);
            clearDialog.setButtonListener(new NoticeClearDialog.OnButtonListener() {
                @Override
                public void onRightButtonClick(NoticeClearDialog dialog) {
                    dialog.cancel();
                    getNetWorker().noticeOperate(DriverApplication.getInstance().getUser_2().getToken(),"0","4");
                }
            });
        }
        clearDialog.show();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        switch ((BaseHttpInformation) netTask.getHttpInformation()) {
            case NOTICE_OPERATE:
                // Shows the progress dialog for every operate type except "1", the single
                // mark-as-read; callAfterDataBack closes it for all types.
                if(!"1".equals(netTask.getParams().get("operatetype"))){
                    showMyProgressDialog("请稍候");
                }
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        switch ((BaseHttpInformation) netTask.getHttpInformation()) {
            case NOTICE_OPERATE:
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        switch ((BaseHttpInformation) netTask.getHttpInformation()) {
            case NOTICE_LIST:
                HemaPageArrayResult<Notice> result = (HemaPageArrayResult<Notice>) baseResult;
                ArrayList<Notice> noticePage = result.getObjects();
                // A first page shorter than sys_pagesize means nothing is left. For example, 7
                // items with a page size of 10 turns load-more off, while exactly 10 leaves it on.
                if (page == 0) {
                    layout.refreshSuccess();
                    notices.clear();
                    notices.addAll(noticePage);
                    if (noticePage.size() < DriverApplication.getInstance().getSysInitInfo().getSys_pagesize()) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                } else {
                    // An empty later page shows a toast and stops load-more; a non-empty one
                    // leaves canLoadMore as it was.
                    layout.loadmoreSuccess();
                    if (noticePage.size() > 0) {
                        notices.addAll(noticePage);
                    } else {
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                        canLoadMore = false;
                    }
                }
                freshData();
                break;
            case NOTICE_OPERATE:
                // Branches on the operatetype the request was sent with; "1" and "3" act on
                // adapter.notice rather than on a position in notices.
                String operatetype = netTask.getParams().get("operatetype");
                switch (operatetype){
                    case "1"://标记一条已读
                        adapter.notice.setLooktype("2");
                        adapter.notifyDataSetChanged();
                        break;
                    case "2"://全部已读
                        for(Notice n:notices){
                            n.setLooktype("2");
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case "3"://删除一条
                        // Uses freshData instead of notifyDataSetChanged, so removing the last
                        // notice also shows the empty view and turns load-more off.
                        notices.remove(adapter.notice);
                        freshData();
                        break;
                    case "4"://删除所有
                        notices.clear();
                        freshData();
                        break;
                }
                break;
        }
    }

    /**
     * An empty list forces canLoadMore false, so load-more is not offered over an empty screen.
     * Refresh is re-enabled on every call, which undoes the lock set in onNewIntent. The adapter
     * is created on the first call and only notified after that.
     */
    private void freshData() {
        bar.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        if (notices.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            canLoadMore = false;
        }
        layout.setRefreshable(true);
        layout.setLoadmoreable(canLoadMore);
        if (adapter == null) {
            adapter = new NoticeAdapter(mContext, notices);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        switch ((BaseHttpInformation) netTask.getHttpInformation()) {
            case NOTICE_LIST:
                showMyTextDialog(baseResult.getMsg());
                getDataFailed();
                break;
            case NOTICE_OPERATE:
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask,
                                            int failedCode) {
        switch ((BaseHttpInformation) netTask.getHttpInformation()) {
            case NOTICE_LIST:
                getDataFailed();
                break;
            case NOTICE_OPERATE:
                cancelMyProgressDialog();
                break;
        }
    }

    /**
     * Marks both refresh and load-more as failed, since either may have been running. It then
     * redraws the current list and rolls page back to aid_page, so the next attempt repeats the
     * same page.
     */
    private void getDataFailed() {
        layout.refreshFailed();
        layout.loadmoreFailed();
        freshData();
        page = aid_page;
    }

}
