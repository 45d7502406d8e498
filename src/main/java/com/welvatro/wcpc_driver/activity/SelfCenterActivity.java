/*
 * Driver profile screen that first draws the cached user (avatar, name, sex icon, total and
 * today's work time, average rating) and then asks the server for a fresh copy through clientGet
 * on every resume. The result is written back to DriverApplication and drawn again. A lazily built
 * popup lets the driver pick rest ("0") or work ("1"), and confirming sends carStatusSave; on
 * success the choice is written into the cached user's loginflag, so the next popup preselects it.
 * Tapping the service phone opens a call dialog through PhoneCallUtil, and a granted request code
 * 2 places the call.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心
 */
public class SelfCenterActivity extends BaseActivity{

    private View v_status_bar;
    private View v_back;
    private View v_set;
    private RoundedImageView iv_avatar;
    private TextView tv_name;
    private ImageView iv_sex;
    private TextView tv_total;
    private TextView tv_today;
    private View v_status;
    private View v_account;
    private View v_order;
    private View v_password;
    private View v_reply;
    private TextView tv_star;
    private TextView tv_phone;

    /**
     * Read once in onCreate from the system init info, so the number shown and dialled stays fixed
     * for the life of this screen.
     */
    private String phone;
    private PhoneCallUtil callUtil;

    private PopupWindow pop;
    private View			v_pop;
    private TextView tv_rest;
    private TextView tv_work;
    /**
     * Holds the status chosen in the popup. It is reset from the cached user each time the popup
     * opens, and it is written into the cached user when the save succeeds.
     */
    private String car_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selfcenter);
        super.onCreate(savedInstanceState);
        setStatusBar();
        phone = DriverApplication.getInstance().getSysInitInfo().getSys_service_phone();
        tv_phone.setText(phone);
        initData();
    }

    /**
     * Sizes the status-bar spacer to the platform's status_bar_height dimension. getIdentifier
     * returns 0 when that resource is missing, and in that case 20dp converted to pixels is used
     * instead.
     */
    private void setStatusBar() {
        mImmersionBar.reset().init();
        int statusBarHeight;
        int dp20 = BaseUtil.getInstance(mContext).dip2px(20);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight  = dp20;
        }
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
        v_status_bar.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so edits made on screens started from
        // here show up on return.
        getNetWorker().clientGet(DriverApplication.getInstance().getUser_2().getId());
    }

    /**
     * Draws everything from the cached user. It is called once in onCreate and again after each
     * successful clientGet.
     */
    private void initData() {
        User user = DriverApplication.getInstance().getUser_2();
        ImageLoader.getInstance().displayImage(
                user.getAvatar(), iv_avatar,
                BaseUtil.getInstance(mContext).getDisplayImageOptions(R.mipmap.default_driver, true));


        tv_name.setText(user.getRealname());
        // A missing sex hides the icon. "女" selects the girl icon, and any other non-empty value
        // selects the boy icon.
        if(isNull(user.getSex())){
            iv_sex.setVisibility(View.GONE);
        }else {
            iv_sex.setVisibility(View.VISIBLE);
            if("女".equals(user.getSex())){
                iv_sex.setImageResource(R.mipmap.order_girl);
            }else {
                iv_sex.setImageResource(R.mipmap.order_boy);
            }
        }

        tv_total.setText(formatSeconds(user.getTotalworktime()));
        tv_today.setText(formatSeconds(user.getTodayworktime()));

        String total_star = user.getTotalpoint();
        String reply_count = user.getReplycount();
        // The rating is totalpoint divided by replycount through BaseUtil.divide. Either value
        // missing, or a count of 0, shows "0.0", so no division by zero happens. Integer.valueOf
        // and Double.valueOf throw NumberFormatException on non-numeric strings.
        if(isNull(total_star)||isNull(reply_count)){
         tv_star.setText("0.0");
        }else {
            int count = Integer.valueOf(reply_count);
            if(count == 0){
                tv_star.setText("0.0");
            }else {
                double star = BaseUtil.getInstance(mContext).divide(Double.valueOf(total_star), count, 1);
                tv_star.setText(String.valueOf(star));
            }
        }
    }

    /**
     * Turns a count of seconds, given as a string, into days, hours and minutes, leaving out zero
     * parts. For example, "90061" gives 1 day, 3661 seconds left gives 1 hour, and 90061 % 3600 =
     * 61 gives 1 minute, so the result is "1天1小时1分钟". Leftover seconds are dropped.
     */
    private String formatSeconds(String worktime) {
        if(isNull(worktime)){
            return "0分钟";
        }
        // A non-numeric string makes parseLong throw NumberFormatException.
        long seconds = Long.parseLong(worktime);
        long day = 24 * 3600;
        long hour = 3600;
        long minute = 60;
        String result = "";
        long d = seconds / day; //共计天数
        if(d>0){
            result += d+"天";
        }
        long h = (seconds % day ) / hour ;//共计小时
        if(h>0){
            result += h+"小时";
        }
        // Taking the remainder modulo an hour directly is valid because a day is a whole number of
        // hours.
        long m = (seconds  % hour ) / minute ;//共计分钟
        if(m>0){
            result += m+"分钟";
        }
        // Under 60 seconds every part is zero, so the empty result becomes "0分钟", matching the
        // null case.
        if(isNull(result)){
            result = "0分钟";
        }
        return result;
    }


    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            // Only the status save shows a blocking progress dialog. The profile reload runs
            // silently.
            case CAR_STATUS_SAVE:
                showMyProgressDialog("请稍候");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CAR_STATUS_SAVE:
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
            case CLIENT_GET:
                HemaArrayResult arrayResult = (HemaArrayResult) baseResult;
                // Assumes the result holds at least one object and takes the first as the current
                // user.
                User user = (User) arrayResult.getObjects().get(0);
                DriverApplication.getInstance().setUser(user);
                initData();
                break;
            case CAR_STATUS_SAVE:
                showMyTextDialog("切换成功");
                // The cached user is patched locally instead of reloaded, using car_status as it
                // stands when the response arrives.
                User currentUser = DriverApplication.getInstance().getUser_2();
                currentUser.setLoginflag(car_status);
                DriverApplication.getInstance().setUser(currentUser);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case CAR_STATUS_SAVE:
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
            // The progress dialog is also dismissed here when the save gets no usable response.
            case CAR_STATUS_SAVE:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.back);
        v_set = findViewById(R.id.set);
        iv_avatar = (RoundedImageView) findViewById(R.id.avatar);
        tv_name = (TextView) findViewById(R.id.name);
        iv_sex = (ImageView) findViewById(R.id.sex);
        tv_total = (TextView) findViewById(R.id.total);
        tv_today = (TextView) findViewById(R.id.today);
        v_status = findViewById(R.id.status);
        v_account = findViewById(R.id.account);
        v_order = findViewById(R.id.order);
        v_password = findViewById(R.id.password);
        v_reply = findViewById(R.id.reply);
        tv_star = (TextView) findViewById(R.id.star);
        tv_phone = (TextView) findViewById(R.id.phone);
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        v_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SetActivity.class);
                startActivity(intent);
            }
        });

        // Rounds the avatar with a 100 corner radius.
        iv_avatar.setCornerRadius(100);

        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,SelfInfoActivity.class);
                startActivity(intent);
            }
        });

        v_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        v_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AccountActivity.class);
                startActivity(intent);
            }
        });
        v_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,HistoryActivity.class);
                startActivity(intent);
            }
        });
        v_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PasswordManageActivity.class);
                startActivity(intent);
            }
        });
        v_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MyReplyActivityV111.class);
                startActivity(intent);
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone number makes the tap do nothing. The call helper is created once
                // and bound to the number fixed in onCreate.
                if (!isNull(phone)) {
                    if (callUtil == null) {
                        callUtil = new PhoneCallUtil(SelfCenterActivity.this);
                        callUtil.setPhone(phone);
                    }
                    callUtil.showCallDialog();
                }
            }
        });


    }

    private void showPop() {
        // The popup and its listeners are built on the first open only. Later opens reuse them and
        // just reset the selection below.
        if (null == pop) {
            pop = new PopupWindow(mContext);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            pop.setAnimationStyle(R.style.PopupAnimation);
            BaseUtil.getInstance(mContext).fitPopupWindowOverStatusBar(pop, true);
            v_pop = LayoutInflater.from(mContext).inflate(R.layout.pop_status, null);
            View cancel = v_pop.findViewById(R.id.cancel);
            View ok = v_pop.findViewById(R.id.ok);
            tv_rest = (TextView) v_pop.findViewById(R.id.rest);
            tv_work = (TextView) v_pop.findViewById(R.id.work);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    User user = DriverApplication.getInstance().getUser_2();
                    // The save request is only sent when a choice was made and differs from the
                    // stored status, so confirming an unchanged status or no choice does nothing.
                    if(!isNull(car_status) && !car_status.equals(user.getLoginflag())) {
                        getNetWorker().carStatusSave(user.getToken(), car_status);
                    }
                }
            });
            tv_rest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_rest.setBackgroundResource(R.drawable.bg_car_status);
                    tv_rest.setTextColor(getResources().getColor(R.color.white));
                    tv_work.setBackgroundResource(R.drawable.bg_transparent);
                    tv_work.setTextColor(getResources().getColor(R.color.txt_black));
                    // Tapping rest only records "0" and swaps the highlight. Nothing is sent until
                    // ok is pressed.
                    car_status = "0";
                }
            });
            tv_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_rest.setBackgroundResource(R.drawable.bg_transparent);
                    tv_rest.setTextColor(getResources().getColor(R.color.txt_black));
                    tv_work.setBackgroundResource(R.drawable.bg_car_status);
                    tv_work.setTextColor(getResources().getColor(R.color.white));
                    // Tapping work only records "1" and swaps the highlight. Nothing is sent until
                    // ok is pressed.
                    car_status = "1";
                }
            });
            pop.setContentView(v_pop);
        }

        // Each open starts from the cached loginflag. "1" highlights work, and any other value,
        // null included, highlights rest.
        car_status = DriverApplication.getInstance().getUser_2().getLoginflag();
        if("1".equals(car_status)){
            tv_rest.setBackgroundResource(R.drawable.bg_transparent);
            tv_rest.setTextColor(getResources().getColor(R.color.txt_black));
            tv_work.setBackgroundResource(R.drawable.bg_car_status);
            tv_work.setTextColor(getResources().getColor(R.color.white));
        }else {
            tv_rest.setBackgroundResource(R.drawable.bg_car_status);
            tv_rest.setTextColor(getResources().getColor(R.color.white));
            tv_work.setBackgroundResource(R.drawable.bg_transparent);
            tv_work.setTextColor(getResources().getColor(R.color.txt_black));
        }

        // The popup is anchored to its own content view and centred on screen.
        pop.showAtLocation(v_pop, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 拨打电话权限申请结果
        if (requestCode == 2) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callUtil.callPhone();
                }
            }
        }
    }


}
