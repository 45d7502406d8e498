/*
 * Handles driver login. It checks the phone number and password, sends the phone number with an
 * MD5 hash of the password, and on success stores the user and the credentials and opens
 * MainActivity. The screen also lets the user show or hide the password, opens password reset, and
 * offers to call the service phone number from the system init info. The password field is set by
 * both the visibility toggle and the login button, and the success handler reads it when it saves
 * the credentials.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.util.PhoneCallUtil;

import xtom.frame.util.Md5Util;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 登陆界面<br />
 */
public class LoginActivity extends BaseActivity {

    private View v_status_bar;
    private View v_back;
    private TextView tv_title;
    private EditText et_username;
    private EditText et_password;
    private ImageView iv_switcher;
    private CheckBox box;
    private View v_login;
    private View v_forget;
    private TextView tv_phone;

    /**
     * Holds the trimmed values from the last login attempt. The success handler reads them when it
     * saves the credentials, so they must still match the request that was sent.
     */
    private String username;
    private String password;
    private String phone;
    private PhoneCallUtil callUtil;
    /**
     * Starts as false, so the password is first treated as hidden, and each tap of the switcher
     * flips it.
     */
    private boolean passwordVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);

        // If a username was saved earlier, it is filled in with the cursor placed at its end.
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        // The service phone number comes from the system init info. If it is blank, tapping it
        // does nothing.
        phone = DriverApplication.getInstance().getSysInitInfo().getSys_service_phone();
        tv_phone.setText(phone);
        username = XtomSharedPreferencesUtil.get(mContext, "username");
        if (!isNull(username)) {
            et_username.setText(username);
            et_username.setSelection(username.length());
        }
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case CLIENT_LOGIN:
                showMyProgressDialog("正在登录");
                break;
            default:
                break;
        }
    }

    /**
     * The login dialog is closed here and again in callBackForGetDataFailed.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case CLIENT_LOGIN:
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
            case CLIENT_LOGIN:
                HemaArrayResult result = (HemaArrayResult) baseResult;
                // Only the first returned object is used as the user. Then the username, the
                // password text as typed and trimmed, and an auto-login flag are saved.
                User user = (User) result.getObjects().get(0);
                DriverApplication.getInstance().setUser(user);
                XtomSharedPreferencesUtil.save(mContext, "username", username);
                XtomSharedPreferencesUtil.saveP(mContext, password);
                XtomSharedPreferencesUtil.save(mContext, "isAutoLogin", "true");
                startActivity(new Intent(mContext, MainActivity.class));
                // The activity finishes after MainActivity starts, so Back does not return to the
                // login screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation info = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (info) {
            case CLIENT_LOGIN:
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
            case CLIENT_LOGIN:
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
        et_username = (EditText) findViewById(R.id.username);
        et_password = (EditText) findViewById(R.id.password);
        iv_switcher = (ImageView) findViewById(R.id.switcher);
        box = (CheckBox) findViewById(R.id.box);
        v_login = findViewById(R.id.login);
        v_forget = findViewById(R.id.forget);
        tv_phone = (TextView) findViewById(R.id.phone);
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        0);
                finish();
            }
        });

        tv_title.setText("登录");

        iv_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    iv_switcher.setImageResource(R.mipmap.eye_close);
                    // Changing the input type moves the cursor, so the selection is put back at
                    // the end of the text afterwards.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_switcher.setImageResource(R.mipmap.eye_open);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                password = et_password.getText().toString().trim();
                et_password.setSelection(password.length());
                passwordVisible = !passwordVisible;
            }
        });

        // It only stores the checkbox state as a "true" or "false" string.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    XtomSharedPreferencesUtil.save(mContext, "password_remembered", "true");
                } else {
                    XtomSharedPreferencesUtil.save(mContext, "password_remembered", "false");
                }
            }
        });

        v_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                // The username must be exactly 11 digits, so a 10-digit entry or one containing a
                // space or dash is rejected. The check on the trimmed password only enforces the
                // minimum of 6 characters.
                if (isNull(username) || !username.matches("\\d{11}")) {
                    showMyTextDialog("请输入正确手机号");
                    return;
                }
                if (isNull(password) || password.length() < 6) {
                    showMyTextDialog("请输入6-20位密码");
                } else {
                    // The hashed password is sent, while the password field keeps the trimmed text
                    // for saving after a successful login.
                    getNetWorker().login(username,
                            Md5Util.getMd5(password));
                }
            }
        });

        v_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                        0);
                Intent intent = new Intent(mContext,
                        PasswordResetActivity.class);
                // The type extra is passed to PasswordResetActivity as the string "1".
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        tv_phone.setOnClickListener(new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                                0);
                        if (!isNull(phone)) {
                            // The helper is created with the number once, since the phone number
                            // does not change while this screen is open.
                            if (callUtil == null) {
                                callUtil = new PhoneCallUtil(LoginActivity.this);
                                callUtil.setPhone(phone);
                            }
                            callUtil.showCallDialog();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2 with a granted first result goes on to place the call.
        if (requestCode == 2
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callUtil.callPhone();
        }
    }
}
