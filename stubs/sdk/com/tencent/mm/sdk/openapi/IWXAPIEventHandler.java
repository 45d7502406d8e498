// Stand-in for the WeChat SDK's IWXAPIEventHandler: the app's page that IWXAPI.handleIntent hands
// WeChat's answers to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
