/*
 * Activity base that creates a SwipeBack layout in onCreate and wraps the window content in
 * onPostCreate. The other methods pass the layout, its gesture switch and its programmatic
 * slide-out on to callers of SwipeBackActivityBase.
 */
package cn.fenritor.vip.ui.ypk.libary.swipeback;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of activities closed by a swipe from the left edge.
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {
    private SwipeBack mSwipeBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBack = new SwipeBack(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onCreate and any setContentView in it, so the decor's first child is the
        // finished content that gets wrapped.
        mSwipeBack.attachToActivity();
    }

    @Override
    public SwipeBack getSwipeBackLayout() {
        return mSwipeBack;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBack.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBack.scrollToFinishActivity();
    }
}
