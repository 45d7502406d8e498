// Stand-in for the UnionPay SDK's payment screen: shows nothing, finishes at once with RESULT_OK
// and a "pay_result" extra of "cancel" (no payment is possible here).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
