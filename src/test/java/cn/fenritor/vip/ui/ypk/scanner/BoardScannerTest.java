/*
 * Tests Native_BoardScanner. With camera permission granted, the call starts
 * CustomerScannerActivity with request code 992, and the scanned text becomes the page's answer.
 * Without the permission, the call asks for it under request code 993, and a refusal shows a
 * toast.
 */
package cn.fenritor.vip.ui.ypk.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import cn.fenritor.vip.ui.ypk.BridgeTestBase;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class BoardScannerTest extends BridgeTestBase {

    @Test
    public void scannedTextReachesThePage() throws Exception {
        startApp();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Answer answer = call("Native_BoardScanner", null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(992, started.requestCode);

        CustomerScannerActivity scanner = Robolectric.buildActivity(CustomerScannerActivity.class, started.intent).create().get();
        // The EAN-13 text is the only part of the result that travels; no image is attached.
        scanner.barcodeResult(new BarcodeResult(new Result("6901234567892", null, null, BarcodeFormat.EAN_13), null));
        ShadowActivity shadow = shadowOf(scanner);
        // The scanner's result is handed back to the waiting activity, and idle() lets the answer
        // reach the page.
        shadowOf(activity).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        assertEquals("6901234567892", answer.last());
    }

    @Test
    public void withoutCameraPermissionTheCallAsksAndARefusalToasts() throws Exception {
        startApp();
        call("Native_BoardScanner", null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(993, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The refusal is delivered by calling the handler directly with PERMISSION_DENIED.
        activity.onRequestPermissionsResult(993, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要相机权限才能扫码", ShadowToast.getTextOfLatestToast());
    }
}
