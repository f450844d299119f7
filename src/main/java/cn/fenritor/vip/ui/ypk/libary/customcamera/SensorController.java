/*
 * Watches the accelerometer and calls the listener once when the phone has moved and then stayed
 * still for more than half a second. Readings are compared sample to sample. The lock flag is only
 * stored and read back here; onSensorChanged never consults it.
 */
package cn.fenritor.vip.ui.ypk.libary.customcamera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度传感器：手机移动后再静止时回调 onFocus，由相机页重新对焦。
 * 设置监听即开始监听，置空即停止。
 */
public class SensorController implements SensorEventListener {

    /**
     * Made by the first getInstance call; later context arguments are ignored.
     */
    private static SensorController mInstance;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private CameraFocusListener mCameraFocusListener;
    private boolean isFocusLocked;
    private boolean isMoving;
    private long lastMoveTime;
    private float lastX, lastY, lastZ;

    public interface CameraFocusListener {
        void onFocus();
    }

    private SensorController(Context context) {
        // The application context is used, so the singleton holds no activity.
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static SensorController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SensorController(context);
        }
        return mInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
        // Registering again with a new listener re-registers this same object, while null
        // unregisters it.
        if (listener != null) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        // Summed axis changes above 1.4 m/s² count as movement. A device lying still at its first
        // reading differs from the zero start values by about 9.8 (gravity), so that reading
        // counts as movement.
        if (Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ) > 1.4f) {
            isMoving = true;
            lastMoveTime = now;
        } else if (isMoving && now - lastMoveTime > 500) {
            // 移动后静止超过半秒
            isMoving = false;
            if (mCameraFocusListener != null) {
                mCameraFocusListener.onFocus();
            }
        }
        // Updated on every event, so slow drift below 1.4 per sample never counts as movement.
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void lockFocus() {
        isFocusLocked = true;
    }

    public void unlockFocus() {
        isFocusLocked = false;
    }

    public boolean isFocusLocked() {
        return isFocusLocked;
    }
}
