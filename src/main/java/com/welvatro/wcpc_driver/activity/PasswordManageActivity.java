/*
 * Shows the password menu and opens the matching screen for changing the login password or for
 * setting, changing or resetting the payment password. Each entry starts PasswordChangeActivity or
 * PasswordResetActivity with a "type" extra that picks the mode. onResume shows either the payment
 * "set" entry alone or the "change" and "reset" entries together, depending on whether the cached
 * user has a payment password. The screen sends no requests, so its network callbacks are empty.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.util.BaseUtil;

/**
 * * 密码管理*
 */
public class PasswordManageActivity extends BaseActivity {
    private View v_status_bar, v_back, v_login_change, v_pay_set,
            v_pay_change, v_pay_reset;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_passwordmanage);
        super.onCreate(savedInstanceState);
        // setStatusBar runs after super.onCreate and relies on v_status_bar, which only findView
        // assigns.
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void findView() {
        v_status_bar = findViewById(R.id.status_bar);
        v_back = findViewById(R.id.title_left);
        tv_title = (TextView) findViewById(R.id.title_tv);
        v_login_change = findViewById(R.id.login_change);
        v_pay_set = findViewById(R.id.pay_set);
        v_pay_change = findViewById(R.id.pay_change);
        v_pay_reset = findViewById(R.id.pay_reset);
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("密码管理");
        // Login change opens the change screen with type "1", so a success there also stores the
        // new password locally.
        v_login_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PasswordChangeActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });
        // Setting a first payment password goes through the reset screen with type "3", while
        // resetting an existing one uses type "2".
        v_pay_set.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PasswordResetActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        });
        // Type "2" gives the change screen its payment password title.
        v_pay_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PasswordChangeActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
        v_pay_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PasswordResetActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });
    }

    /**
     * These callbacks are empty because this screen starts no network tasks.
     */
    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void onResume() {
        // Visibility is recomputed every time the screen returns. After a payment password is set
        // on another screen, the menu switches from "set" to "change" and "reset" without being
        // recreated, as long as the cached user reflects the change.
        super.onResume();
        DriverApplication application = DriverApplication.getInstance();
        // isNull on the cached paypassword decides the mode. Only one of the two option groups is
        // visible at a time.
        if (isNull(application.getUser_2().getPaypassword())) {
            v_pay_set.setVisibility(View.VISIBLE);
            v_pay_change.setVisibility(View.GONE);
            v_pay_reset.setVisibility(View.GONE);
        } else {
            v_pay_set.setVisibility(View.GONE);
            v_pay_change.setVisibility(View.VISIBLE);
            v_pay_reset.setVisibility(View.VISIBLE);
        }
    }
}
