/*
 * Lets the driver change either the login password or the payment password, chosen by the "type"
 * intent extra, by checking the old, new and repeated entries and sending them to the server.
 * getExras reads the type, findView binds the views, and setListener sets the title and wires the
 * eye toggle and the submit button. Submitting calls the network worker, and the outcome comes
 * back through the five HemaNetTask callbacks. Those callbacks show and close a progress dialog,
 * report errors, and on success close the screen after a short delay.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.util.BaseUtil;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * * 修改密码*
 */
public class PasswordChangeActivity extends BaseActivity {
    /**
     * type is the raw "type" extra and is sent to the server unchanged: "1" is the login password
     * and "2" gets the payment title. password keeps the last new password read from the field so
     * the success callback can store it.
     */
    private String type, password;
    private View v_status_bar, v_back, v_next;
    private TextView tv_title;
    private EditText et_old, et_password, et_repeat;
    private ImageView iv_switcher;
    /**
     * Tracks whether the three fields show plain text; it starts false, so the first tap on the
     * eye reveals the text.
     */
    private boolean passwordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and setStatusBar runs after it with
        // v_status_bar, which only findView assigns.
        setContentView(R.layout.activity_passwordchange);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only PASSWORD_CHANGE is handled; the cast assumes every task this screen starts carries
        // a BaseHttpInformation.
        switch (information) {
            case PASSWORD_CHANGE:
                // The dialog opened here is closed in callAfterDataBack or
                // callBackForGetDataFailed.
                showMyProgressDialog("正在修改密码");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_CHANGE:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_CHANGE:
                showMyTextDialog("密码已修改");
                // Only a login password change ("1") writes the new password to shared
                // preferences; a payment password is never stored locally.
                if ("1".equals(type)) {//login
                    XtomSharedPreferencesUtil.saveP(mContext, password);
                }
                // The screen closes 2000 ms later so the confirmation dialog stays visible; v_back
                // only supplies a view to post the delayed task on.
                v_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_CHANGE:
                // The server's own message is shown, and the screen stays open so the user can
                // correct the input.
                showMyTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case PASSWORD_CHANGE:
                // A network failure only closes the progress dialog and shows no message.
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
        et_old = (EditText) findViewById(R.id.old);
        et_password = (EditText) findViewById(R.id.password);
        et_repeat = (EditText) findViewById(R.id.repeat);
        iv_switcher = (ImageView) findViewById(R.id.switcher);
        v_next = findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // If the extra is missing, type is null, so the title falls back to the login text and the
        // "1" check on success fails.
        type = intent.getStringExtra("type");
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        if ("2".equals(type)) {
            tv_title.setText("修改支付密码");
        } else {
            tv_title.setText("修改登录密码");
        }

        iv_switcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setInputType swaps the masked and visible variants on all three fields together,
                // so they always share one visibility state.
                if (passwordVisible) {
                    iv_switcher.setImageResource(R.mipmap.eye_close);
                    et_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                    et_repeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_switcher.setImageResource(R.mipmap.eye_open);
                    et_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_repeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType
                            .TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the caret to the start, so each field's selection
                // is set to its trimmed length. With trailing spaces the caret lands before them.
                String old = et_old.getText().toString().trim();
                et_old.setSelection(old.length());
                // password is also refreshed here, but the submit handler reads it again before
                // sending.
                password = et_password.getText().toString().trim();
                et_password.setSelection(password.length());
                String repeat = et_repeat.getText().toString().trim();
                et_repeat.setSelection(repeat.length());
                passwordVisible = !passwordVisible;
            }
        });

        v_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The checks run in order and stop at the first failure, showing one dialog.
                String old = et_old.getText().toString().trim();
                if (isNull(old)) {
                    showMyTextDialog("请输入旧密码");
                    return;
                }
                password = et_password.getText().toString().trim();
                // Only the length after trimming is checked here: "12345" is rejected and "123456"
                // passes.
                if (isNull(password) || password.length() < 6) {
                    showMyTextDialog("请输入6-20位新密码");
                    return;
                }
                String repeat = et_repeat.getText().toString().trim();
                if (isNull(repeat)) {
                    showMyTextDialog("请确认新密码");
                    return;
                }
                // Both values are trimmed, so " abc123" and "abc123" count as equal.
                if (!password.equals(repeat)) {
                    showMyTextDialog("2次密码不一致");
                    return;
                }
                DriverApplication application = DriverApplication.getInstance();
                // The current user's token is sent with the type and both passwords, and the reply
                // arrives through the callbacks above.
                getNetWorker().passwordChange(application.getUser_2().getToken(), type, old, password);
            }
        });
    }
}
