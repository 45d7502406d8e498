/*
 * Receives the result of a WeChat payment and rebroadcasts it. onCreate hands the launching intent
 * to the WeChat API, which calls onResp for the response it carries. The activity finishes
 * straight after, so no screen of its own stays open.
 */
package com.welvatro.wcpc_driver.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: WeChat hands a payment's outcome here; its errCode goes to PayTripActivity as the
 * "code" of the "xjc.driver.wx.pay" broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; a response of any other command type is ignored and no
        // broadcast is sent.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
            sendBroadcast(new Intent("xjc.driver.wx.pay").putExtra("code", resp.errCode));
    }
}
