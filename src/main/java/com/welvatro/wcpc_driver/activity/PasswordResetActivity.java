/*
 * Walks a phone number through a chain of server checks to reset either the login password or a
 * payment password, chosen by the type extra. Completing the slider validates an 11-digit number
 * and fetches slider_code. Tapping the resend text then verifies the number, and only that call's
 * success triggers the SMS code request, which starts a 60-second countdown. The next button
 * checks the code and both password fields and sends the code for verification. The temporary
 * token that comes back drives the final reset. Each step's progress dialog opens in
 * callBeforeDataBack and closes in callAfterDataBack or callBackForGetDataFailed.
 */
package com.welvatro.wcpc_driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.model.User;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.welvatro.wcpc_driver.view.SliderView;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class PasswordResetActivity extends BaseActivity {
    private View v_status_bar,v_back, v_next;
    private TextView tv_title, tv_second, tv_phone;
    private EditText et_username, et_repeat, et_password, et_code;
    private SliderView slider;
    private View v_phone;
    private ImageView iv_switcher;

    /**
     * username is overwritten from the text field at the slider and resend steps, so the value
     * later sent for verification is the one last checked there, not what the field holds when
     * next is tapped. slider_code stays null until the slider request succeeds, and both later
     * steps refuse to proceed while it is null.
     */
    private String username, type, password, slider_code;

    /**
     * Starts false, so the first tap on the switcher applies the visible-password input type.
     */
    private boolean passwordVisible;
    /**
     * Stays null until a code request succeeds; kept so onDestroy can stop the countdown.
     */
    private TimeThread timeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate because the views used just below are only
        // assigned in findView, which must already have run against this layout when the base call
        // returns.
        setContentView(R.layout.activity_passwordreset);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);
        // A stored username prefills the phone field with the cursor at its end. It also fills the
        // username field, so the next button's phone check passes before any step has run, leaving
        // only the slider_code check to stop it.
        username = XtomSharedPreferencesUtil.get(mContext, "username");
        if (!isNull(username)) {
            et_username.setText(username);
            et_username.setSelection(username.length());
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the creating thread, the one
     * running callBackForServerSuccess, where this activity's views are also updated. msg.what
     * carries the remaining seconds, with -1 as the end marker.
     */
    static private class TimeHandler extends Handler {
        PasswordResetActivity activity;

        public TimeHandler(PasswordResetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any value other than -1 is a seconds count, and the resend text is made unclickable
            // so no new code request, and no second countdown thread, can start mid-count.
            if (msg.what != -1) {
                activity.tv_second.setText(msg.what + "s后重新发送");
                activity.tv_second.setClickable(false);
            } else {
                activity.tv_second.setText("重发验证码");
                activity.tv_second.setClickable(true);
            }
        }
    }

    /**
     * Sends 60, 59, ... 1 to the handler one second apart, then -1. For example, once curr is 1
     * and the last sleep ends, curr drops to 0, the loop exits and -1 is sent.
     */
    private class TimeThread extends Thread {
        private TimeHandler timeHandler;
        /**
         * volatile because cancel writes it from the main thread while run reads it on this
         * thread.
         */
        private volatile int curr;

        public TimeThread(TimeHandler timeHandler) {
            this.timeHandler = timeHandler;
        }

        /**
         * Zeroing curr lets run leave the loop after its current sleep; curr-- then makes it -1,
         * and the final -1 message is still sent.
         */
        void cancel() {
            curr = 0;
        }

        @Override
        public void run() {
            curr = 60;
            while (curr > 0) {
                timeHandler.sendEmptyMessage(curr);
                // An interrupt only cuts that one wait short; the count still drops by one.
                try {
                    sleep(1000);
                } catch (InterruptedException e) {

                }
                curr--;
            }
            timeHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    protected void onDestroy() {
        if (timeThread != null) {
            timeThread.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SLIDER_CODE_GET:
                showMyProgressDialog("正在安全验证");
                break;
            case CLIENT_VERIFY:
                showMyProgressDialog("正在验证手机号");
                break;
            case CODE_GET:
                showMyProgressDialog("正在获取验证码");
                break;
            case CODE_VERIFY:
                showMyProgressDialog("正在验证随机码");
                break;
            case PASSWORD_RESET:
                showMyProgressDialog("正在重设密码");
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
            case SLIDER_CODE_GET:
            case CLIENT_VERIFY:
            case CODE_GET:
            case CODE_VERIFY:
            case PASSWORD_RESET:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        HemaArrayResult result;
        switch (information) {
            case SLIDER_CODE_GET:
                result = (HemaArrayResult) baseResult;
                // The first object of the array result is taken as the slider code string, and
                // checkSuccess marks the slider as passed.
                slider_code = (String) result.getObjects().get(0);
                slider.checkSuccess();
                break;
            case CLIENT_VERIFY:
                // The number was accepted, so the SMS code request goes out with slider_code;
                // CODE_GET's own branches handle its result.
                getNetWorker().codeGet(username, slider_code);
                break;
            case CODE_GET:
                v_phone.setVisibility(View.VISIBLE);
                // Shows the number the code went to, passed through HemaUtil.hide first.
                tv_phone.setText(HemaUtil.hide(username, "1"));
                // Each successful code request makes a new handler and thread; resending is only
                // possible again after the previous countdown's -1 message.
                timeThread = new TimeThread(new TimeHandler(this));
                timeThread.start();
                break;
            case CODE_VERIFY:
                result = (HemaArrayResult) baseResult;
                String tempToken = (String) result.getObjects().get(0);
                // The first result object is a temporary token used only for this reset. Type "1"
                // is sent as "1", and every other type, including "2" and "3", is sent as "2".
                getNetWorker().passwordReset(tempToken, "1".equals(type) ? "1" : "2", password);
                break;

            case PASSWORD_RESET:
                // Type "1" only gets a re-login prompt. Other types write the new password into
                // the cached user and store it back through setUser, so later reads of the user
                // see it.
                if ("1".equals(type)) {
                    showMyTextDialog("请重新登录");
                } else {
                    User user = DriverApplication.getInstance().getUser_2();
                    user.setPaypassword(password);
                    DriverApplication.getInstance().setUser(user);
                    showMyTextDialog("密码设置成功");
                }
                // Delays finish by two seconds so the dialog is seen first.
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
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SLIDER_CODE_GET:
            case CLIENT_VERIFY:
            case CODE_GET:
            case CODE_VERIFY:
            case PASSWORD_RESET:
                // Shows the server's own message; the chain stops because each next request is
                // only made on success.
                showMyTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedCode) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case SLIDER_CODE_GET:
            case CLIENT_VERIFY:
            case CODE_GET:
            case CODE_VERIFY:
            case PASSWORD_RESET:
                // Only the progress dialog is closed; no message is shown.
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

        slider = (SliderView) findViewById(R.id.slider);
        et_username = (EditText) findViewById(R.id.username);
        et_code = (EditText) findViewById(R.id.code);
        tv_second = (TextView) findViewById(R.id.second);
        v_phone = findViewById(R.id.phone_v);
        tv_phone = (TextView) findViewById(R.id.phone_tv);
        et_password = (EditText) findViewById(R.id.password);
        et_repeat = (EditText) findViewById(R.id.repeat);
        iv_switcher = (ImageView) findViewById(R.id.switcher);
        v_next = findViewById(R.id.next);
    }

    @Override
    protected void getExras() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
            }
        });
        // A switch on a null String throws NullPointerException, so the type extra must be
        // present. "2" selects the forgot-payment-password title, "3" the set-payment-password
        // title, and anything else the forgot-password title.
        int titleMode;
        switch (type) {
            case "2":
                titleMode = 0;
                break;
            case "3":
                titleMode = 1;
                break;
            default:
                titleMode = -1;
        }
        switch (titleMode) {
            case 0:
                tv_title.setText("忘记支付密码");
                break;
            case 1:
                tv_title.setText("设置支付密码");
                break;
            default:
                tv_title.setText("忘记密码");
                break;
        }

        slider.setOnSliderCompleteListener(new SliderView.OnSliderCompleteListener() {
            @Override
            public void onSliderComplete() {
                // Each failure calls checkFail so the slider can be tried again. Eleven digits
                // pass; ten digits, or eleven characters with one letter, fail.
                username = et_username.getText().toString().trim();
                if (isNull(username)) {
                    showMyTextDialog("请输入手机号");
                    slider.checkFail();
                } else if (!(username.matches("\\d{11}"))) {
                    showMyTextDialog("手机号格式不正确");
                    slider.checkFail();
                } else
                    getNetWorker().sliderCodeGet(username);
            }
        });

        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                username = et_username.getText().toString().trim();
                if (isNull(username)) {
                    showMyTextDialog("请输入手机号");
                } else if (!(username.matches("\\d{11}"))) {
                    showMyTextDialog("手机号格式不正确");
                } else if (isNull(slider_code)) {
                    showMyTextDialog("请先右滑进行验证");
                } else
                    getNetWorker().clientVerify(username);

            }
        });

        iv_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    iv_switcher.setImageResource(R.mipmap.eye_close);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_repeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_switcher.setImageResource(R.mipmap.eye_open);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_repeat.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type moves the cursor, so both fields get it placed at the
                // end of their trimmed text.
                password = et_password.getText().toString().trim();
                et_password.setSelection(password.length());
                String repeat = et_repeat.getText().toString().trim();
                et_repeat.setSelection(repeat.length());
                passwordVisible = !passwordVisible;
            }
        });
        v_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // This tests the username saved by the slider or resend step, or the stored one
                // from onCreate, not a fresh read of the phone field.
                if (isNull(username)) {
                    showMyTextDialog("请先验证手机号");
                } else if (isNull(slider_code)) {
                    showMyTextDialog("请先右滑进行验证");
                } else {
                    String code = et_code.getText().toString().trim();
                    if (isNull(code)) {
                        showMyTextDialog("请输入验证码");
                    } else {// 输完验证码之后, 开始验证
                        password = et_password.getText().toString().trim();
                        // Empty or fewer than six characters after trimming is rejected; "abc12"
                        // (5) fails and "abc123" (6) passes.
                        if (isNull(password)||password.length()<6) {
                            showMyTextDialog("请输入6-20位新密码");
                        } else {// 输完秘密2次之后, 再比对2次密码是否一致: 非空, 比对
                            String repeat = et_repeat.getText().toString().trim();
                            if (isNull(repeat)) {
                                showMyTextDialog("请确认新密码");
                            } else if (!password.equals(repeat)) {// 密码不一致
                                showMyTextDialog("2次密码不一致");
                            } else {// 密码一致, 请求重设
                                // Only the code is sent now; password was saved above and is read
                                // in the CODE_VERIFY success branch for the reset request.
                                getNetWorker().codeVerify(username, code);

                            }
                        }
                    }
                }
            }
        });
    }
}
