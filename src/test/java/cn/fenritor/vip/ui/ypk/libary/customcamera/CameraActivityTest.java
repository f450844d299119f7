/*
 * Runs CameraActivity under Robolectric with the JpegCamera shadow, which hands the activity a
 * real JPEG when a picture is taken. Before each test a back camera with id 0 mounted at 90
 * degrees is registered, which drives the rotation the activity applies before it crops to its
 * mask. The tests cover the take, confirm and save flow, the example panel that appears only on
 * the first start, and the album button's picker Intent.
 */
package cn.fenritor.vip.ui.ypk.libary.customcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.photo.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    /** Robolectric's camera takes no picture; this one hands the JPEG callback a 100x80 photo. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 100×80 photo: after the 90 degree turn it becomes 80 wide and 100 high, which the
            // crop assertions rely on.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void backCameraMountedAt90() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        // Camera id 0 is the one the activity opens, so this orientation sets how far the photo is
        // rotated.
        ShadowCamera.addCameraInfo(0, info);
    }

    private CameraActivity start() {
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    @Test
    public void takenPictureIsTurnedCroppedToTheMaskSavedAndItsPathReturned() {
        CameraActivity activity = start();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The preview layout holds two children once setup has added the camera preview.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.camera_preview_layout)).getChildCount());

        // The example panel covers the controls on a first start, so it is closed before taking a
        // photo.
        activity.findViewById(R.id.close_example_button).performClick();
        activity.findViewById(R.id.take_photo_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_confirm_layout).getVisibility());
        activity.findViewById(R.id.save_button).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra(CameraActivity.KEY_IMAGE_PATH));
        View mask = activity.findViewById(R.id.mask_img);
        // turned 90 degrees: 80 wide, 100 high, then the mask's share of the screen in the middle
        assertEquals((int) (80 * ((float) mask.getWidth() / CameraActivity.getWindowWidth(activity))), saved.getWidth());
        assertEquals((int) (100 * ((float) mask.getHeight() / CameraActivity.getWindowHeight(activity))), saved.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void examplePanelShowsOnTheFirstStartOnly() {
        assertEquals(View.VISIBLE, start().findViewById(R.id.example_layout).getVisibility());
        // The second start within the same test already sees the panel hidden, so the shown-once
        // flag outlives the first activity.
        assertEquals(View.GONE, start().findViewById(R.id.example_layout).getVisibility());
    }

    @Test
    public void albumButtonStartsThePickerWithTheCachedMaxCount() {
        CacheData.getInstance().data = "{\"maxCount\":\"9\"}";
        CameraActivity activity = start();
        activity.findViewById(R.id.photo_album_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Cleared before the assertions so a failing check cannot leave maxCount in the shared
        // cache for later tests.
        CacheData.getInstance().data = null;
        assertEquals(100, started.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The string "9" in the cached JSON reaches the picker as the integer extra MAX_COUNT,
        // requested with code 100.
        assertEquals(9, started.intent.getIntExtra("MAX_COUNT", 0));
    }
}
