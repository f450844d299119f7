/*
 * Draws a green focus square where the user tapped, and turns the tap into a camera focus area.
 * Screen coordinates are converted to the sensor's -1000..1000 space with the 90 degree portrait
 * turn. Parameters are then set and autoFocus is started. The square shows only after autoFocus
 * starts. setFoucuing(false) or disDrawTouchFocusRect hides it again.
 */
package cn.fenritor.vip.ui.ypk.libary.customcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

import java.util.Collections;

/**
 * 盖在预览上的视图：在点按处画对焦框，并让相机对焦到该点。
 */
public class OverCameraView extends View {

    private Rect mTouchFocusRect;
    private Paint mPaint;
    private boolean isFoucuing;

    public OverCameraView(Context context) {
        super(context);
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
    }

    public void setTouchFoucusRect(Camera camera, Camera.AutoFocusCallback autoFocusCallback, float x, float y) {
        // A 200 px square around the touch, e.g. a tap at (300, 500) gives (200, 400, 400, 600).
        mTouchFocusRect = new Rect((int) x - 100, (int) y - 100, (int) x + 100, (int) y + 100);
        // 预览竖屏转了 90 度：屏幕的纵向是传感器的横向，换算到传感器的 -1000~1000 坐标
        int focusX = clamp((int) (y / getHeight() * 2000 - 1000));
        int focusY = clamp((int) (1000 - x / getWidth() * 2000));
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Devices reporting no focus areas skip the area, but autoFocus still runs.
            if (parameters.getMaxNumFocusAreas() > 0) {
                Rect focusRect = new Rect(focusX - 100, focusY - 100, focusX + 100, focusY + 100);
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(focusRect, 1000)));
                camera.setParameters(parameters);
            }
            camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException e) {
            // autoFocus fails while the preview has not started yet; the caller's timeout resets the focus state
            return;
        }
        // Reached only when autoFocus was accepted, so a failed call leaves no square on screen.
        isFoucuing = true;
        invalidate();
    }

    // 对焦区域须整个落在 -1000~1000 内
    private int clamp(int value) {
        // 900 leaves room for the 100-unit half width, e.g. 950 becomes 900 and the area spans
        // 800..1000.
        return Math.max(-900, Math.min(900, value));
    }

    /**
     * Does not call invalidate, so the square disappears only at the next redraw.
     */
    public void setFoucuing(boolean foucuing) {
        isFoucuing = foucuing;
    }

    public void disDrawTouchFocusRect() {
        mTouchFocusRect = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFoucuing && mTouchFocusRect != null) {
            canvas.drawRect(mTouchFocusRect, mPaint);
        }
    }
}
