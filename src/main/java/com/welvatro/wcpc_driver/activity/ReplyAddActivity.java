/*
 * Lets the driver rate a trip with one to five stars, pick any number of option tags and type a
 * comment, then submits them as a reply. onCreate requests the tag list, whose success callback
 * stores it in models and builds a toggleable tag for each entry in the FlowLayout. Star taps set
 * point, tag taps flip each model's checked flag, and the submit button reads all of that state
 * into one replyAdd request. The base-class callbacks show and cancel a progress dialog around
 * both requests. A successful submit broadcasts an intent and closes the screen two seconds later.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.DataModel;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.FlowLayout;

import java.util.ArrayList;

/**
 * ReplyAddActivity
 */
public class ReplyAddActivity extends BaseActivity {

    //head
    private View v_status_bar;
    private View v_back, v_next;
    private TextView tv_title, tv_right;

    //content
    private ImageView star1, star2, star3, star4, star5;
    private EditText et;
    private FlowLayout layout;

    //extras
    private ArrayList<DataModel> models;
    /**
     * Both ids come from the launching intent in getExras; trip_id goes into the reply request,
     * and both are passed on to the complaint screen.
     */
    private String trip_id;
    private String client_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the view lookups have a view tree, and
        // v_status_bar must already be assigned when the next line uses it.
        setContentView(R.layout.activity_replyadd);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        // The tag list is loaded once, here; until it succeeds models stays null and no tags are
        // shown.
        getNetWorker().dataList("3");
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        // Each request gets its own progress message; requests not listed here show no dialog.
        switch (information) {
            case DATA_LIST:
                showMyProgressDialog("请稍候");
                break;
            case REPLY_ADD:
                showMyProgressDialog("正在提交");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            // Both requests close the dialog when they finish, whatever the outcome.
            case DATA_LIST:
            case REPLY_ADD:
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case DATA_LIST:
                HemaPageArrayResult result = (HemaPageArrayResult) baseResult;
                // Replaces any previous list, and setLayout rebuilds the tag views from it.
                models = result.getObjects();
                setLayout();
                break;
            case REPLY_ADD:
                showMyTextDialog("感谢您的评价");
                // Other screens can register for this action to learn that a reply was added.
                sendBroadcast(new Intent("xjc.driver.order.reply"));
                // The delay leaves the dialog on screen for two seconds before finish; v_back is
                // only used here to get a handler on the UI thread.
                v_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(
            HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case DATA_LIST:
            case REPLY_ADD:
                // The server's message is shown for both requests, so the user sees why loading or
                // submitting was refused.
                showMyTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(
            HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation)
                netTask.getHttpInformation();
        switch (information) {
            case DATA_LIST:
            case REPLY_ADD:
                // After a transport failure only the dialog is closed; no message is shown.
                cancelMyProgressDialog();
                break;
        }
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);

        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_right = (TextView) findViewById(R.id.title_right);

        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);
        layout = (FlowLayout) findViewById(R.id.layout);
        et = (EditText) findViewById(R.id.et);
        v_next = findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
        trip_id = getIntent().getStringExtra("trip_id");
        client_id = getIntent().getStringExtra("client_id");
    }

    /**
     * Starts at "5", so submitting without tapping a star sends five points.
     */
    private String point = "5";

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        tv_title.setText("评价");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("投诉");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The complaint screen gets the same trip and client ids as this one.
                Intent intent = new Intent(mContext, ComplainActivity.class);
                intent.putExtra("trip_id", trip_id);
                intent.putExtra("client_id", client_id);
                startActivity(intent);
            }
        });
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping star n fills stars 1 to n and empties the rest, then stores n as a
                // string; tapping star 3, for example, fills three stars and sets point to "3".
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_n);
                star3.setImageResource(R.mipmap.star_big_n);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                point = "1";
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_n);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                point = "2";
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_y);
                star4.setImageResource(R.mipmap.star_big_n);
                star5.setImageResource(R.mipmap.star_big_n);
                point = "3";
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_y);
                star4.setImageResource(R.mipmap.star_big_y);
                star5.setImageResource(R.mipmap.star_big_n);
                point = "4";
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.mipmap.star_big_y);
                star2.setImageResource(R.mipmap.star_big_y);
                star3.setImageResource(R.mipmap.star_big_y);
                star4.setImageResource(R.mipmap.star_big_y);
                star5.setImageResource(R.mipmap.star_big_y);
                point = "5";
            }
        });
        v_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String content = et.getText().toString().trim();
                // An empty or missing comment is sent as "" rather than null.
                if (isNull(content))
                    content = "";
                String type = "";
                String type_str = "";
                // If the tag list never loaded, the submit still goes ahead with no tags.
                if (models != null)
                    for (DataModel model : models) {
                        if (model.isChecked()) {
                            type = type + "," + model.getId();
                            type_str = type_str + "," + model.getName();
                        }
                    }
                // Each checked tag is appended with a leading comma, so removing the first comma
                // yields a clean list; checked ids 2 and 7 give ",2,7", which becomes "2,7".
                if (!isNull(type))
                    type = type.replaceFirst(",", "");
                if (!isNull(type_str))
                    type_str = type_str.replaceFirst(",", "");
                // Sends the current star value, the joined ids and names and the comment; the
                // result arrives in the REPLY_ADD callbacks above.
                getNetWorker().replyAdd(DriverApplication.getInstance().getUser_2().getToken(),
                        "1", trip_id, type, type_str, point, content);
            }
        });
    }

    /**
     * Holds the tag TextViews in the same order as models, so position i in one matches position i
     * in the other.
     */
    private ArrayList<TextView> tvs = new ArrayList<>();

    private void setLayout() {
        // An empty list hides the tag area instead of leaving a blank block.
        if (models.size() > 0) {
            layout.setVisibility(View.VISIBLE);
            // Clearing both the views and tvs keeps the index pairing intact if the list is loaded
            // again.
            layout.removeAllViews();
            tvs.clear();
            for (int i = 0; i < models.size(); i++) {
                DataModel model = models.get(i);
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_complaint_option, null);
                TextView tv = (TextView) itemView.findViewById(R.id.tv);
                tv.setText(model.getName());
                if (model.isChecked()) {
                    tv.setBackgroundResource(R.drawable.bg_option_y);
                    tv.setTextColor(getResources().getColor(R.color.txt_theme));
                } else {
                    tv.setBackgroundResource(R.drawable.bg_option_n);
                    tv.setTextColor(getResources().getColor(R.color.txt_gray));
                }
                // The tag carries the model's position, so one listener shape can find which model
                // and view to update.
                tv.setTag(i);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();
                        optionsFreshUI(index);
                    }
                });
                tvs.add(tv);
                layout.addView(itemView);
            }
        } else
            layout.setVisibility(View.GONE);
    }

    private void optionsFreshUI(int index) {
        DataModel model = models.get(index);
        // Flips only the selected model and restyles its own view; the rest of the layout is left
        // as it is.
        model.setChecked(!model.isChecked());
        TextView view = tvs.get(index);
        if (model.isChecked()) {
            view.setBackgroundResource(R.drawable.bg_option_y);
            view.setTextColor(getResources().getColor(R.color.txt_theme));
        } else {
            view.setBackgroundResource(R.drawable.bg_option_n);
            view.setTextColor(getResources().getColor(R.color.txt_gray));
        }
    }
}
