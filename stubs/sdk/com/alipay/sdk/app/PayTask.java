// Stand-in for the Alipay SDK's PayTask: no payment is possible here, so pay answers at once with
// an unpaid result in Alipay's "resultStatus={..};memo={..};result={..}" form (status 6001, never
// 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={payment is not available in this build};result={}";
    }
}
