/*
 * Tests the image picker and camera bridge calls. The fake provider Media serves as the device's
 * MediaStore and lists three small files. openPicker sets up the app once per test and then opens
 * PhotoPickerActivity for each call. check ticks grid items, and the picker's result is fed back
 * to the main activity, so the page's answer (Base64 of the chosen file bytes) can be compared.
 * The camera test instead writes the photo where the capture intent points, then returns
 * RESULT_OK.
 */
package cn.fenritor.vip.ui.ypk.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenritor.vip.ui.ypk.BridgeTestBase;
import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.libary.photo.PhotoPickerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhotoPickerTest extends BridgeTestBase {

    /** The device's pictures as MediaStore lists them: path, folder, type. */
    public static class Media extends ContentProvider {
        /**
         * Set by openPicker before the provider is registered; each entry becomes one row of the
         * listing.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor uses the caller's projection, so it must name exactly three columns, in
            // the order path, folder, type. MatrixCursor rejects a row whose length differs.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path, "Camera", "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Kept from the last openPicker so the test can read the page's answer.
     */
    private Answer answer;
    /**
     * Kept so the picker's result can be handed back against the same intent.
     */
    private Intent pickerIntent;

    /** Three pictures a, b, c on the device; the page asks for the picker with payload. */
    private PhotoPickerActivity openPicker(String payload) throws Exception {
        // Only the first call in a test starts the app and creates files and provider. A second
        // call reuses them, so the app keeps whatever it noted during the first picker.
        if (activity == null) {
            startApp();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            Media.paths = new String[3];
            for (int i = 0; i < 3; i++) {
                // Creates a.jpg, b.jpg and c.jpg, holding the text "photo 0" to "photo 2". The
                // expected Base64 answers are built from those same bytes.
                File file = new File(activity.getCacheDir(), "abc".charAt(i) + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(("photo " + i).getBytes());
                }
                Media.paths[i] = file.getPath();
            }
            // Media now answers queries to MediaStore.AUTHORITY.
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }
        answer = call("Native_GetImagePicker", payload);
        pickerIntent = nextStarted();
        assertEquals(PhotoPickerActivity.class.getName(), pickerIntent.getComponent().getClassName());
        // setup() runs create, start and resume, and idle() lets the grid load before items are
        // clicked.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        idle();
        return picker;
    }

    /**
     * The grid is the first child of the container. An item that has not been laid out has no view
     * holder, so a click on it fails with a NullPointerException.
     */
    private static void check(PhotoPickerActivity picker, int position) {
        RecyclerView grid = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.v_selected).performClick();
        idle();
    }

    private static String text(PhotoPickerActivity picker, int id) {
        return ((android.widget.TextView) picker.findViewById(id)).getText().toString();
    }

    @Test
    public void twoChosenPicturesReachThePageAsBase64() throws Exception {
        // maxCount "2" with items 0 and 2 ticked: the label shows count/max as (2/2), and
        // confirming finishes the picker.
        PhotoPickerActivity picker = openPicker("{\"maxCount\":\"2\"}");
        check(picker, 0);
        check(picker, 2);
        assertEquals("确定(2/2)", text(picker, R.id.chooseimgsize));
        picker.findViewById(R.id.chooseimgsize).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The answer is a JSON array, in this order, of the NO_WRAP Base64 of each chosen file's
        // bytes.
        String[] expected = {Base64.encodeToString("photo 0".getBytes(), Base64.NO_WRAP),
                Base64.encodeToString("photo 2".getBytes(), Base64.NO_WRAP)};
        assertEquals(new JSONArray(expected).toString(), answer.last());
    }

    @Test
    public void confirmingNoneKeepsThePickerAndAThirdChoiceIsRefused() throws Exception {
        PhotoPickerActivity picker = openPicker("{\"maxCount\":\"2\"}");
        // With nothing chosen, the label has no count and confirming only toasts.
        assertEquals("确定", text(picker, R.id.chooseimgsize));
        picker.findViewById(R.id.chooseimgsize).performClick();
        assertFalse(picker.isFinishing());
        assertEquals("你还没有选择照片!", ShadowToast.getTextOfLatestToast());

        check(picker, 0);
        check(picker, 1);
        // A third choice beyond maxCount 2 is refused with a toast naming the limit, and the count
        // stays 2/2.
        check(picker, 2);
        assertEquals("最多只能选择2张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(2/2)", text(picker, R.id.chooseimgsize));
    }

    @Test
    public void invoiceSceneShowsTheExampleStripOnlyTheFirstTime() throws Exception {
        String payload = "{\"maxCount\":\"2\",\"scene\":\"invoice\",\"flag\":\"album\"}";
        PhotoPickerActivity first = openPicker(payload);
        assertEquals(View.VISIBLE, first.findViewById(R.id.picker_example_btn_layout).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.picker_example_layout).getVisibility());
        // The example strip's list holds 13 entries.
        assertEquals(13, ((RecyclerView) first.findViewById(R.id.picker_example_recycler_view)).getAdapter().getItemCount());

        PhotoPickerActivity second = openPicker(payload);
        assertEquals(View.VISIBLE, second.findViewById(R.id.picker_example_btn_layout).getVisibility());
        // On the second opening the example button still shows, but the example itself stays
        // hidden.
        assertEquals(View.GONE, second.findViewById(R.id.picker_example_layout).getVisibility());
    }

    @Test
    public void takenPhotoReachesThePageAsBase64NoLongerThan2048() throws Exception {
        startApp();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the capture intent resolves to a
        // camera app.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Answer answer = call("Native_TakePhoto", "{}");
        Intent capture = nextStarted();
        // the camera app writes the picture into the file behind EXTRA_OUTPUT
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written in the app's external Pictures folder, under the last path segment
        // of the EXTRA_OUTPUT uri.
        try (OutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            Bitmap.createBitmap(2100, 700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data is null because the photo is read from the file, not from the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        await(answer, 5000);

        byte[] jpeg = Base64.decode(answer.last(), Base64.NO_WRAP);
        Bitmap sent = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The picture was 2100×700. Since 2100 exceeds 2048, it comes back as a JPEG at exactly
        // half size, 1050×350, keeping its 3:1 shape.
        assertEquals(1050, sent.getWidth());
        assertEquals(350, sent.getHeight());
    }
}
