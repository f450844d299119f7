/*
 * Loading dialog that, when created through the one-argument constructor, shows itself at once
 * with an endlessly rotating image, but only if its context is an Activity that is not finishing.
 * The spin animator is created in createView, restarted from onStart when the dialog is shown
 * again, and cancelled from onStop on dismiss. The other two constructors only call the
 * superclass, leaving no content view and no animator.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.utils.SetViewUtils;

import com.nineoldandroids.animation.ObjectAnimator;

public class ProgressDialog extends Dialog {

    private boolean isShwoDialog = true;
    LinearLayout loading_layout;
    private ObjectAnimator spinAnimator;
    private Context context;
    public ProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        createView();
    }
    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private void createView() {
        if (null == context) {
            return;
        }
        // Set before the Activity check, so touches outside never cancel this dialog, even when it
        // is not shown.
        setCanceledOnTouchOutside(false);

        if (!isShwoDialog) {
            return;
        }

        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {//不是activity或activity已经finish
                                                                                   //那么我们不进行显示
            return;
        }
        // show() runs before the animator exists, so onStart finds spinAnimator null here and the
        // first spin is started below by startAnimator instead.
        show();
        View view = getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
        loading_layout = (LinearLayout) view.findViewById(R.id.test_loading_layout);
        ImageView loadingImg = (ImageView) view.findViewById(R.id.loading_img);
        SetViewUtils.setVisible(loading_layout,true);
        //启动动画
        startAnimator(loadingImg);

        setContentView(view);
    }
    /**
     * 启动动画
     */
    private void startAnimator(ImageView imageView){
        spinAnimator = ObjectAnimator.ofFloat(imageView,"rotation",0f,360.0f);
        // The repeat is infinite; onStop cancels it when the dialog is dismissed.
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        // One full 360-degree turn every 2000 ms; with the linear interpolator that is a steady
        // 180 degrees per second.
        spinAnimator.setDuration(2000);
        spinAnimator.start();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // A dialog shown again after a dismiss spins again.
        if (spinAnimator != null) {
            spinAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        // Runs on every dismiss; a spin left running would keep the view and its Activity alive.
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onStop();
    }

    /**
     * Dismissing runs onStop, which cancels the spin.
     */
    public void dimissDialog() {
        this.dismiss();
    }
}
