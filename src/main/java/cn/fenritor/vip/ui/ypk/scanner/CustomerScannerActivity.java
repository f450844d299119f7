/*
 * Screen that shows a barcode view, asks it for a single decode and sends the decoded text back to
 * the caller under the extra resultData with RESULT_OK, then closes. The camera preview follows
 * the activity lifecycle, resumed in onResume and paused in onPause. If the user leaves without a
 * scan, the caller gets the platform's default RESULT_CANCELED.
 */
package cn.fenritor.vip.ui.ypk.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import cn.fenritor.vip.ui.ypk.R;

/**
 * 扫条码/二维码，扫到一次即带着文字（resultData）返回 RESULT_OK。
 */
public class CustomerScannerActivity extends Activity implements BarcodeCallback {

    private DecoratedBarcodeView mBarcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_scanner);
        mBarcodeView = findViewById(R.id.barcode_scanner);
        // decodeSingle stops after the first result, so barcodeResult runs at most once for this
        // screen.
        mBarcodeView.decodeSingle(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBarcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        Intent intent = new Intent();
        intent.putExtra("resultData", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }
}
