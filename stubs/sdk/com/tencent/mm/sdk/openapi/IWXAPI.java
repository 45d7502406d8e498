// Stand-in for the WeChat SDK's IWXAPI: the app's handle to WeChat. handleIntent passes the answer
// that an intent from WeChat carries to the app's event handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
