/*
 * Shows the driver's service score and the latest additions and deductions to it. The score comes
 * from the launching intent and is drawn by ScoreView; the record lists come from two
 * scoreRecordList requests made in sequence, first with "1" for additions, then, once that
 * succeeds, with "2" for deductions. Each response fills its own LinearLayout with up to five
 * rows, and buttons open the rule page or the full record list for either type.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.ScoreRecord;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.ScoreView;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;

/**
 * ScoreActivity
 */
public class ScoreActivity extends BaseActivity{

    //head
    private View v_status_bar;
    private View v_back, v_rule;

    //content
    private ScoreView scoreView;
    private View v_add, v_sub;
    private LinearLayout ll_add, ll_sub;
    private View bar;

    //extras
    private String score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_score);
        super.onCreate(savedInstanceState);
        setStatusBar();
        // Only the first list is requested here; the second is started from the success callback.
        getNetWorker().scoreRecordList(
                DriverApplication.getInstance().getUser_2().getToken(),"1");
        // A missing or non-numeric score shows as 0; "87" gives 87 and "abc" gives 0.
        int scoreValue = 0;
        if (!isNull(score))
            try {
                scoreValue = Integer.parseInt(score);
            } catch (Exception e) {
            }
        scoreView.setScore(scoreValue);
    }

    /**
     * 设置顶部信息栏
     */
    private void setStatusBar() {
        mImmersionBar.reset().init();
        // 20 dp is the fallback height, used when the system status bar dimension cannot be found.
        int height = BaseUtil.getInstance(mContext).dip2px(20);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        // LinearLayout params are used, so the status bar view's parent has to be a LinearLayout.
        LinearLayout.LayoutParams params=
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
        v_status_bar.setLayoutParams(params);
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.back);
        v_rule = findViewById(R.id.rule);
        scoreView = (ScoreView) findViewById(R.id.score);
        v_add = findViewById(R.id.add_v);
        v_sub = findViewById(R.id.sub_v);
        ll_add = (LinearLayout) findViewById(R.id.add_ll);
        ll_sub = (LinearLayout) findViewById(R.id.sub_ll);
        bar = findViewById(R.id.progressbar);
    }

    @Override
    protected void getExras() {
        score = getIntent().getStringExtra("score");
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        v_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page is chosen by the param value, with the title shown above it.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", "服务分规则");
                intent.putExtra("param", "servicescore");
                startActivity(intent);
            }
        });
        v_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type values "1" and "2" match the keytype used for additions and deductions
                // on this screen.
                Intent intent = new Intent(mContext, ScoreRecordActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        v_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScoreRecordActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case SCORE_RECORD_LIST:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case SCORE_RECORD_LIST:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case SCORE_RECORD_LIST:
                HemaArrayResult result = (HemaArrayResult) baseResult;
                // The keytype sent with the request tells which of the two lists this response
                // holds.
                String type = netTask.getParams().get("keytype");
                if ("1".equals(type)) {
                    // Chaining the second request here keeps the two calls in order, so deductions
                    // load only after additions succeed.
                    getNetWorker().scoreRecordList(
                            DriverApplication.getInstance().getUser_2().getToken(),"2");
                    dealAdd(result.getObjects());
                } else
                    dealSub(result.getObjects());
                // The progress bar is hidden after each successful response, whichever list it
                // holds.
                bar.setVisibility(View.GONE);
                break;
        }
    }

    private void dealAdd(ArrayList<ScoreRecord> records) {
        // At most five rows are shown; 8 records give 5 rows, 3 give 3, and an empty list leaves
        // the section empty.
        int num = 5;
        if (records.size() <= 5)
            num = records.size();
        ll_add.removeAllViews();
        for (int i = 0; i < num; i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_scorerecord, null);
            ViewHolder holder = new ViewHolder();
            findItemView(holder, itemView);
            setItemData(holder, records.get(i), "1");
            // Only the last row's line is visible, so a single separator ends the list.
            if (i == num - 1)
                holder.line.setVisibility(View.VISIBLE);
            else
                holder.line.setVisibility(View.GONE);
            ll_add.addView(itemView);
        }
    }

    private void dealSub(ArrayList<ScoreRecord> records) {
        int num = 5;
        if (records.size() <= 5)
            num = records.size();
        ll_sub.removeAllViews();
        for (int i = 0; i < num; i++) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.lvitem_scorerecord, null);
            ViewHolder holder = new ViewHolder();
            findItemView(holder, itemView);
            setItemData(holder, records.get(i), "2");
            if (i == num - 1)
                holder.line.setVisibility(View.VISIBLE);
            else
                holder.line.setVisibility(View.GONE);
            ll_sub.addView(itemView);
        }
    }

    private void setItemData(ViewHolder holder, ScoreRecord record, String type) {
        // The record's registration time is reformatted for display with the given pattern.
        holder.time.setText(XtomTimeUtil.TransTime(record.getRegdate(), "yyyy.MM.dd HH:mm"));
        holder.content.setText(record.getContent());
        // Additions get a "+" before the amount and one colour; deductions show the amount as
        // given, in another colour.
        if ("1".equals(type)) {
            holder.score.setText("+" + record.getAmount());
            holder.score.setTextColor(0xffff8900);
        } else {
            holder.score.setText(record.getAmount());
            holder.score.setTextColor(0xff018a38);
        }
    }

    private void findItemView(ViewHolder holder, View itemView) {
        holder.time = (TextView) itemView.findViewById(R.id.time);
        holder.content = (TextView) itemView.findViewById(R.id.content);
        holder.score = (TextView) itemView.findViewById(R.id.score);
        holder.line = itemView.findViewById(R.id.line);
    }

    /**
     * Holds the views of one inflated row; a fresh holder is made per row and is not reused.
     */
    private class ViewHolder {
        TextView time;
        TextView content;
        TextView score;
        View line;
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case SCORE_RECORD_LIST:
                // The server's message is shown if either list request is refused, and in that
                // case the deduction list is not requested.
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            // A transport failure is ignored here, so the progress bar stays on screen.
            case SCORE_RECORD_LIST:
                break;
        }
    }

}
