/*
 * A SurfaceView whose holder callback connects the given camera to the surface once the surface
 * exists, then starts the preview.
 */
package cn.fenritor.vip.ui.ypk.libary.customcamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览：surface 建好后把竖屏预览接到相机上。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            // A 90 degree turn shows the sensor's landscape image upright on a portrait screen.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Size changes do not restart the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The preview is not stopped here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
