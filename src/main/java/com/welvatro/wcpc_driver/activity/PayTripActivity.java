/*
 * Pays a trip's fee through WeChat, Alipay or UnionPay, using the trip_id and fee extras and the
 * cached user's token. Tapping a method asks the server for a trade for that method, and the
 * success callback hands the trade to the matching SDK. Results come back by three routes: a
 * broadcast with an int code for WeChat, a message from the Alipay worker thread, and
 * onActivityResult for UnionPay. Each success route ends in paySuccess, which broadcasts that the
 * trip was paid and closes the screen after two seconds.
 */
package com.welvatro.wcpc_driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.wcpc_driver.BaseActivity;
import com.welvatro.wcpc_driver.BaseHttpInformation;
import com.welvatro.wcpc_driver.DriverApplication;
import com.welvatro.wcpc_driver.R;
import com.welvatro.wcpc_driver.alipay.PayResult;
import com.welvatro.wcpc_driver.model.AliPayTrade;
import com.welvatro.wcpc_driver.model.UnionPayTrade;
import com.welvatro.wcpc_driver.model.WxPayTrade;
import com.welvatro.wcpc_driver.util.BaseUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

public class PayTripActivity extends BaseActivity {
    private View v_status_bar, v_wx, v_ali, v_union, v_back;
    private TextView tv_fee, tv_title;
    private String fee, trip_id;
    /**
     * Created in onCreate and used by goWxPay to hand the payment request to WeChat.
     */
    private IWXAPI msgApi;
    /**
     * Registered in onCreate and unregistered in onDestroy, so WeChat results are only handled
     * while this screen exists.
     */
    private WxReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_paytrip);
        super.onCreate(savedInstanceState);
        BaseUtil.getInstance(mContext).setStatusBar(v_status_bar);


        // 注册到微信
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        //注册广播
        receiver = new WxReceiver();
        // WxReceiver handles broadcasts with this action and reads the result from their int extra
        // code.
        IntentFilter filter = new IntentFilter("xjc.driver.wx.pay");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask hemaNetTask) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        switch (information) {
            case WX_PAY:
            case UNION_PAY:
            case ALI_PAY:
                // All three payment requests share one progress message, which callAfterDataBack
                // or callBackForGetDataFailed closes.
                showMyProgressDialog("请稍候");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask hemaNetTask) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        switch (information) {
            case WX_PAY:
            case UNION_PAY:
            case ALI_PAY:
                cancelMyProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        HemaArrayResult result;
        switch (information) {
            case WX_PAY:
                result = (HemaArrayResult) baseResult;
                // The first object of the array result is the trade for the requested method; each
                // case casts it to that method's trade type.
                WxPayTrade wxPayTrade = (WxPayTrade) result.getObjects().get(0);
                goWxPay(wxPayTrade);
                break;
            case UNION_PAY:
                result = (HemaArrayResult) baseResult;
                UnionPayTrade unionPayTrade = (UnionPayTrade) result.getObjects().get(0);
                // Starts the UnionPay client with the trade's tn; its outcome returns through
                // onActivityResult.
                UPPayAssistEx.startPay(this, null, null, unionPayTrade.getTn(), "00");
                break;
            case ALI_PAY:
                result = (HemaArrayResult) baseResult;
                AliPayTrade aliPayTrade = (AliPayTrade) result.getObjects().get(0);
                // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread
                // instead of inside this callback.
                new AliPayThread(aliPayTrade.getAlipaysign()).start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask hemaNetTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        switch (information) {
            case WX_PAY:
            case UNION_PAY:
            case ALI_PAY:
                // No SDK is started after a rejection, so the user can tap a method again.
                showMyTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask hemaNetTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) hemaNetTask
                .getHttpInformation();
        switch (information) {
            case WX_PAY:
            case UNION_PAY:
            case ALI_PAY:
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
        tv_fee = (TextView) findViewById(R.id.fee);
        v_wx = findViewById(R.id.wx);
        v_ali = findViewById(R.id.ali);
        v_union = findViewById(R.id.union);
    }

    @Override
    protected void getExras() {
        trip_id = getIntent().getStringExtra("trip_id");
        fee = getIntent().getStringExtra("fee");
    }

    @Override
    protected void setListener() {
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("支付");
        tv_fee.setText(fee);
        v_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three methods send the same token, trip id and fee; only the request, and so
                // the success branch, differs.
                getNetWorker().wxPay(DriverApplication.getInstance().getUser_2().getToken(), trip_id,fee);
            }
        });
        v_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetWorker().aliPay(DriverApplication.getInstance().getUser_2().getToken(), trip_id,fee);
            }
        });
        v_union.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetWorker().unionPay(DriverApplication.getInstance().getUser_2().getToken(), trip_id,fee);
            }
        });
    }

    /**
     * Shared by all three success routes. The broadcast lets any receiver registered for that
     * action react to the payment, and the two-second delay keeps the dialog visible before
     * finish.
     */
    private void paySuccess() {
        showMyTextDialog("支付成功");
        sendBroadcast(new Intent("xjc.driver.order.pay"));
        v_back.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private class WxReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing code defaults to -1 and is reported as a failure. Only 0 counts as success
            // and -2 as a cancel.
            int code = intent.getIntExtra("code", -1);
            switch (code) {
                case 0:// 支付成功
                    paySuccess();
                    break;
                case -2:// 用户取消
                    showMyTextDialog("您取消了支付");
                    break;
                default:
                    showMyTextDialog("支付失败");
                    break;
            }
        }
    }

    //微信支付
    private void goWxPay(WxPayTrade result) {
        // Copies the server-signed fields into the request unchanged; in this activity, WxReceiver
        // is the handler for the WeChat result.
        PayReq req = new PayReq();
        req.appId = result.getAppid();
        req.partnerId = result.getPartnerid();
        req.prepayId = result.getPrepayid();
        req.packageValue = result.getPackageValue();
        req.nonceStr = result.getNoncestr();
        req.timeStamp = result.getTimestamp();
        req.sign = result.getSign();
        msgApi.sendReq(req);
    }

    private static class AliPayHandler extends Handler {
        PayTripActivity activity;

        public AliPayHandler(PayTripActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null message falls back to the failure dialog.
            if (msg == null) {
                activity.showMyTextDialog("支付失败");
                return;
            }
            String info = (String) msg.obj;
            PayResult payResult = new PayResult(info);
            // PayResult parses the status out of the raw result string. Only "9000" counts as
            // success, and any other status is a failure.
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            switch (resultStatus) {
                case "9000":
                    activity.paySuccess();
                    break;
                default:
                    activity.showMyTextDialog("支付失败");
                    break;
            }
        }
    }

    //支付宝支付
    private class AliPayThread extends Thread {
        String info;
        AliPayHandler handler;

        public AliPayThread(String info) {
            this.info = info;
            // The handler is built here, on the thread that runs the server-success callback, so
            // handleMessage runs on that thread and can show dialogs, while run sends to it from
            // the worker thread.
            handler = new AliPayHandler(PayTripActivity.this);
        }

        @Override
        public void run() {
            PayTask aliPay = new PayTask(PayTripActivity.this);
            String result = aliPay.pay(info);
            Message message = new Message();
            message.obj = result;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored. The request code is not checked, so any returned
        // result with data is read for a pay_result extra.
        if (data == null) return;
        String str = data.getExtras().getString("pay_result");
        // Compared ignoring case: "success" and "cancel" each get their own outcome, and any other
        // value is reported as a failure.
        if (str.equalsIgnoreCase("success")) {
            paySuccess();
        } else if (str.equalsIgnoreCase("cancel")) {
            showMyTextDialog("您取消了支付");
        } else {
            showMyTextDialog("支付失败");
        }
    }
}
