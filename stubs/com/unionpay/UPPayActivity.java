// Stand-in for the UnionPay payment SDK's payment page: pays nothing, answers "pay_result" = "cancel"
// (unpaid) and closes. Declared in the manifest as com.unionpay.UPPayActivity.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
