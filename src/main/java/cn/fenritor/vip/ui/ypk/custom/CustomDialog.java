/*
 * Builds a reusable dialog from one inflated layout with a title bar, a message area, an optional
 * content frame, a close icon and up to two bottom buttons. viewInit caches every child view once,
 * and the setters change their text, style and visibility. The setters should come before
 * showDialog or showDialogBottom, which size the window from the stored type and gravity and then
 * show it. All button clicks go through one shared handler. That handler ignores button clicks
 * while the progress bar is visible and dismisses the dialog when a button has no listener.
 */
package cn.fenritor.vip.ui.ypk.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.utils.ScreenUtils;
import cn.fenritor.vip.ui.ypk.utils.SetViewUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

    // 默认包裹内容类型
    public final static int TYPE_WRAP = 0;
    // 全屏显示类型，宽度和屏幕一样
    public final static int TYPE_FULL = 1;
    /**
     * Kept for resolving color resources, text appearances and, in showDialogBottom, the screen
     * width.
     */
    public Context context;
    View rootView = null;
    LinearLayout btn_bg;
    TextView divider;
    TextView btn_line;
    ProgressBar progressBar;
    View.OnClickListener leftListener;
    View.OnClickListener rightListener;
    FrameLayout content;
    RelativeLayout title_layout;
    TextView title;
    TextView message;
    ImageView icon;
    TextView left;
    TextView right;
    TextView tit_xian;
    ScrollView root_scroll_layout;
    ImageView close_dialog;
    FrameLayout custom_dialog_root_close_layout;
    TextView content_background;
    /**
     * Read only when showDialog or showDialogBottom runs, so setType has to be called before them
     * to have any effect.
     */
    int type = TYPE_WRAP;
    /**
     * Only showDialog uses this; showDialogBottom always forces bottom gravity on the window.
     */
    int gravity = Gravity.CENTER;
    /**
     * One handler for the close icon and both buttons, chosen by view id, so the left and right
     * listeners are reached only through this dispatch.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.custom_dialog_root_close_dialog) {
                dismiss();
            } else if (id == R.id.custom_dialog_root_left) {
                //左侧按钮
                if (leftListener != null) {
                    // While the progress bar is visible a click is swallowed when a listener is
                    // set, but a button without a listener still dismisses the dialog.
                    if (!isProgressVal())
                        leftListener.onClick(v);
                } else {
                    dismiss();
                }
            } else if (id == R.id.custom_dialog_root_right) {
                //右侧按钮
                if (rightListener != null) {
                    if (!isProgressVal())
                        rightListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        }
    };
    /**
     * Notified from the overridden dismiss, which includes dismissals triggered by the close icon
     * and by buttons without listeners.
     */
    OnDialogChangeListener onDialogChangeListener;
    private TextView titlequxiao;
    private TextView titlequeding;

    /**
     * Uses the CustomDialog style as the default theme.
     */
    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        viewInit();
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        viewInit();
    }

    /**
     * Must run before any setter touches a view field, which is why both constructors call it
     * right after super.
     */
    private void viewInit() {
        rootView = getLayoutInflater().inflate(R.layout.custom_dialog_root_layout, null);
        setContentView(rootView);
        title_layout = rootView.findViewById(R.id.custom_dialog_root_title_layout);
        title = rootView.findViewById(R.id.custom_dialog_root_title);
        titlequxiao = rootView.findViewById(R.id.custom_dialog_root_title_layout_quxiao);
        titlequeding = rootView.findViewById(R.id.custom_dialog_root_title_layout_queding);
        tit_xian = rootView.findViewById(R.id.custom_dialog_root_title_xian);
        custom_dialog_root_close_layout = rootView.findViewById(R.id.custom_dialog_root_close_layout);
        close_dialog = rootView.findViewById(R.id.custom_dialog_root_close_dialog);
        message = rootView.findViewById(R.id.custom_dialog_root_message);
        icon = rootView.findViewById(R.id.custom_dialog_root_icon);
        left = rootView.findViewById(R.id.custom_dialog_root_left);
        right = rootView.findViewById(R.id.custom_dialog_root_right);
        btn_bg = rootView.findViewById(R.id.btn_bg);
        divider = rootView.findViewById(R.id.divider);
        progressBar = rootView.findViewById(R.id.progressBar);
        root_scroll_layout = rootView.findViewById(R.id.custom_dialog_root_scroll_layout);
        content = rootView.findViewById(R.id.custom_dialog_root_content);
        btn_line = rootView.findViewById(R.id.custom_dialog_root_btn_line);
        // A translucent white overlay that is clickable so it absorbs touches on the content while
        // progress is shown. It is created here but attached only by showProgress.
        content_background = new TextView(getContext());
        content_background.setBackgroundColor(0x66FFFFFF);
        content_background.setClickable(true);
        content_background.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        content_background.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides the title area and its line; a later setTitle or setIcon makes them visible again.
     */
    public void setTitleGone() {
        SetViewUtils.setVisible(title_layout, false);
        SetViewUtils.setVisible(tit_xian, false);
    }

    public void showCloseIcon() {
        custom_dialog_root_close_layout.setVisibility(View.VISIBLE);
        close_dialog.setOnClickListener(onClickListener);
    }

    /**
     * 设置图标
     *
     * @param icon_res 资源文件
     */
    public void setIcon(int icon_res) {
        // Only views that are GONE are revealed, so a view left INVISIBLE elsewhere stays
        // invisible.
        if (title_layout.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(title_layout, true);
        }
        if (icon.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(icon, true);
        }
        if (tit_xian.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(tit_xian, true);
        }
        icon.setImageResource(icon_res);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title_s) {
        // Like setIcon, this reveals the title bar and line only when they are GONE.
        if (title_layout.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(title_layout, true);
        }
        if (title.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(title, true);
        }
        if (tit_xian.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(tit_xian, true);
        }
        title.setText(title_s);
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title_s) {
        // Overrides Dialog.setTitle so the text goes into the custom title view instead of the
        // window title.
        if (title_layout.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(title_layout, true);
        }
        if (title.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(title, true);
        }
        if (tit_xian.getVisibility() == View.GONE) {
            SetViewUtils.setVisible(tit_xian, true);
        }
        title.setText(title_s);
    }

    /**
     * 设置title文本颜色
     */
    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /**
     * 设置标题行数
     */
    public void setTitleLines(int num) {
        title.setLines(num);
    }

    /**
     * 设置标题字体大小
     */
    public void setTitleSize(float size) {
        title.setTextSize(size);
    }

    /**
     * 设置标题背景
     */
    public void setTitleBackgroundColor(int color) {
        // The value is applied as a background resource id, and the title line is hidden; a later
        // setTitle or setIcon shows the line again.
        title_layout.setBackgroundResource(color);
        SetViewUtils.setVisible(tit_xian, false);
    }

    /**
     * 设置message内容
     *
     * @param message_s 文本信息
     */
    public CustomDialog setMessage(String message_s) {
        message.setText(message_s);
        return this;
    }

    /**
     * 设置message内容的颜色
     */
    public CustomDialog setMessageAndColor(String message_s, int color) {
        message.setText(message_s);
        // The color argument is a color resource id resolved through ContextCompat, unlike
        // setTitleColor, which takes a raw color int.
        message.setTextColor(ContextCompat.getColor(context, color));
        return this;
    }

    /**
     * Colors the first occurrence of key2 and of newkey inside key1 in the same color and puts the
     * result in the message. If key1 is blank, the method returns and the message is unchanged. A
     * blank or absent key is skipped. For example, key1 "Pay 10 now" with key2 "10" gives start 4
     * and end 6. If the two keys overlap, both spans cover the shared characters.
     */
    public void formatShow(String key1, String key2, String newkey, int color) {
        if (!StringUtils.isNotBlank(key1))
            return;


        SpannableString msp = new SpannableString(key1);
        if (StringUtils.isNotBlank(key2)) {
            int start = key1.indexOf(key2);
            if (start != -1) {
                int end = start + key2.length();
                msp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (StringUtils.isNotBlank(newkey)) {
            int start = key1.indexOf(newkey);
            if (start != -1) {
                int end = start + newkey.length();
                msp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        message.setText(msp);
    }

    /**
     * 设置message内容
     *
     * @param message_s 文本信息
     */
    public CustomDialog setMessage(String message_s, boolean gravity_s) {
        // The message gets new wrap-content params centered horizontally, so any earlier layout
        // params on it are replaced.
        if (gravity_s) {
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.gravity = Gravity.CENTER_HORIZONTAL;
            message.setLayoutParams(layout);
        }
        return setMessage(message_s);
    }

    /**
     * 设置message内容
     */
    public CustomDialog setMessage(SpannableString msp) {
        message.setText(msp);
        return this;
    }

    /**
     * 设置message内容，type不为-1时识别电话号码
     */
    public CustomDialog setMessage(String message_s, int type) {
        // Any type other than -1 turns on phone-number linking. The mask is never cleared, so it
        // also applies to later setMessage calls.
        if (-1 != type) {
            message.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        }
        return setMessage(message_s);
    }

    /**
     * 获取dialog中心文本框
     */
    public TextView getMessage() {
        return message;
    }

    /**
     * 设置左侧按钮内容
     */
    public CustomDialog setLeftButton(String left_s, View.OnClickListener onClickListener) {
        // A blank label keeps the current text. The click goes to the shared handler, which calls
        // this listener or dismisses the dialog when the listener is null.
        leftListener = onClickListener;
        if (StringUtils.isNotBlank(left_s)) {
            this.left.setText(left_s);
        }
        this.left.setOnClickListener(this.onClickListener);
        btn_bg.setVisibility(View.VISIBLE);
        this.left.setVisibility(View.VISIBLE);
        btn_line.setVisibility(View.VISIBLE);
        // The divider shows only when both buttons are visible, so calling setLeftButton and then
        // setRightButton in either order ends with the divider shown.
        if (right.getVisibility() == View.GONE) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置左侧按钮监听
     */
    public CustomDialog setLeftButton(View.OnClickListener onClickListener) {
        // Passes null text, so the current label of the left button stays.
        return setLeftButton(null, onClickListener);
    }

    /**
     * 取消按钮
     */
    public CustomDialog setCancleButton(String left_s) {
        // Shows a single left button with no listener, so tapping it dismiss the dialog. It hides
        // the right button and the divider. A listener set before by setLeftButton is dropped.
        leftListener = null;
        // Unlike setLeftButton, the text is set even when blank.
        left.setText(left_s);
        left.setOnClickListener(onClickListener);
        btn_bg.setVisibility(View.VISIBLE);
        left.setVisibility(View.VISIBLE);
        btn_line.setVisibility(View.VISIBLE);
        right.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置右侧按钮内容
     */
    public CustomDialog setRightButton(String right_s, View.OnClickListener onClickListener) {
        // Mirrors setLeftButton for the right button, including keeping the label on blank text
        // and showing the divider only when the left button is visible.
        this.rightListener = onClickListener;
        if (StringUtils.isNotBlank(right_s)) {
            right.setText(right_s);
        }
        right.setOnClickListener(this.onClickListener);
        right.setVisibility(View.VISIBLE);
        btn_bg.setVisibility(View.VISIBLE);
        btn_line.setVisibility(View.VISIBLE);
        if (left.getVisibility() == View.GONE) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * 设置右侧按钮监听
     */
    public CustomDialog setRightButton(View.OnClickListener onClickListener) {
        return setRightButton(null, onClickListener);
    }

    /**
     * 开启进度条
     */
    public void showProgress() {
        // Adds the overlay to the content frame. Calling this twice without closeProgerss in
        // between would add a view that already has a parent, which Android rejects with an
        // exception.
        progressBar.setVisibility(View.VISIBLE);
        content.addView(content_background);
    }

    /**
     * 关闭进度条
     */
    public void closeProgerss() {
        // Sets INVISIBLE rather than GONE; isProgressVal treats any state other than VISIBLE as
        // not loading.
        progressBar.setVisibility(View.INVISIBLE);
        content.removeView(content_background);
    }

    /**
     * 进度条是否显示中
     *
     * @return true 进度条加载中
     */
    public boolean isProgressVal() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * 获取左侧按钮
     */
    public TextView getLeft() {
        return left;
    }

    /**
     * 获取右侧按钮
     */
    public TextView getRight() {
        return right;
    }

    /**
     * 设置自定义view
     */
    public View setCustomView(int layout) {
        // Clears the frame first, which also detaches the progress overlay. The view is inflated
        // without a parent, so the layout params on its XML root are not applied. The returned
        // view lets the caller look up its children.
        content.removeAllViews();
        View view = getLayoutInflater().inflate(layout, null);
        content.addView(view);
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 设置标题对齐方式
     */
    public void setTitleGravity(int gravity) {
        title.setGravity(gravity);
    }

    /**
     * 设置自定义view
     */
    public void setCustomView(View view) {
        // Hides the message block and appends to the content frame without clearing it, so
        // repeated calls stack views.
        SetViewUtils.setVisible(rootView.findViewById(R.id.custom_dialog_root_message_layout), false);
        content.addView(view);
    }

    public void setRootViewBg(int res) {
        rootView.setBackgroundResource(res);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {

        // 宽高设置
        int width = ScreenUtils.getScreenWidth(getContext());
        // The window's own attribute object is changed here and applied below with setAttributes.
        // For example, on a 1080-wide screen where dip2px(50) returns 150, TYPE_WRAP gives 930 and
        // TYPE_FULL gives 1080.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        if (type == TYPE_WRAP) {
            wl.width = width - ScreenUtils.dip2px(getContext(), 50.0F);
        } else if (type == TYPE_FULL) {
            wl.width = width;
        }
        wl.gravity = gravity;
        // Caps the scroll area before the window attributes are applied and the dialog is shown,
        // so the first layout already uses the limit.
        cutHeight();
        getWindow().setAttributes(wl);
        super.show();
    }

    /**
     * 显示dialog
     */
    public void showDialogBottom() {
        showDialogBottom(0);
    }

    /**
     * Y goes into wl.y. With bottom gravity, that is an offset up from the bottom edge; 0 puts the
     * dialog flush with it.
     */
    public void showDialogBottom(int Y) {

        //指明窗口位置
        getWindow().setGravity(Gravity.BOTTOM);
        //添加动画效果
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // 宽高设置
        int width = ScreenUtils.getScreenWidth(context);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        if (type == TYPE_WRAP) {
            wl.width = width - ScreenUtils.dip2px(getContext(), 50.0F);
        } else if (type == TYPE_FULL) {
            wl.width = width;
        }

        //测量内容高度，超过300dp时限制高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(w, h);
        // When the content measures at least 300dp, the window height is capped at 300dp.
        // Otherwise the height keeps whatever value was set before, for example by
        // setDialogHeight.
        if (content.getMeasuredHeight() >= ScreenUtils.dip2px(getContext(), 300.0F))
            wl.height = ScreenUtils.dip2px(getContext(), 300.0F);
        wl.y = Y;

        getWindow().setAttributes(wl);
        show();
    }

    /*
     *
     * 截取所弹窗中的内容高度
     */
    private void cutHeight() {
        // UNSPECIFIED specs let the scroll view report its full natural height rather than a
        // height clipped to the window.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root_scroll_layout.measure(w, h);
        // With a screen height of 1600 the limit is 1200, so content measuring 1300 is cut to a
        // 1200-high scroll area that scrolls.
        if (root_scroll_layout.getMeasuredHeight() >= ScreenUtils.getScreenHeight(getContext()) * 3 / 4) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) root_scroll_layout.getLayoutParams();
            layout.height = ScreenUtils.getScreenHeight(getContext()) * 3 / 4;
        }
    }

    /**
     * 设置dialog高度 屏幕宽度除以比值
     *
     * @param rati 比例
     */
    public void setDialogHeight(int rati) {
        // 高度设置
        int width = ScreenUtils.getScreenWidth(getContext());
        // The height goes into the window's attribute object and takes effect when a show method
        // later passes those attributes to setAttributes. For example, width 1080 and rati 3 give
        // 360. A rati of 0 throws ArithmeticException.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = width / rati;
    }

    /**
     * 设置dialog高度
     *
     * @param rati_a 比例累乘
     * @param rati_b 比例除
     */
    public void setDialogHeight(int rati_a, int rati_b) {
        // 高度设置
        int width = ScreenUtils.getScreenWidth(getContext());
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        // The multiplication comes before the integer division to keep precision; width 1080 with
        // 4 and 3 gives 1440, while dividing first would give 1080.
        wl.height = width * rati_a / rati_b;
    }

    /**
     * 关闭dialog
     */
    @Override
    public void dismiss() {
        // The listener is called after super.dismiss, and it is called even if the dialog was not
        // showing.
        super.dismiss();
        if (onDialogChangeListener != null)
            onDialogChangeListener.onDismiss();
    }

    /**
     * 设置dialog监听器
     */
    public void setOnDialogChangeListener(OnDialogChangeListener onDialogChangeListener) {
        this.onDialogChangeListener = onDialogChangeListener;
    }

    /**
     * 设置按钮背景
     */
    public void setButnBgColor(int left_bg, int right_bg) {
        // Both arguments are drawable or resource ids, not color ints.
        left.setBackgroundResource(left_bg);
        right.setBackgroundResource(right_bg);
    }

    /**
     * 设置按钮字体颜色
     */
    public void setButnTextColor(int left_bg, int right_bg) {
        // Despite the parameter names, both values are color resource ids used for the text
        // colors.
        left.setTextColor(ContextCompat.getColor(context, left_bg));
        right.setTextColor(ContextCompat.getColor(context, right_bg));
    }

    /**
     * 设置按钮背景与字体样式
     */
    public void setButnBgColor(int left_bg, int right_bg, int left_style, int right_style) {
        left.setBackgroundResource(left_bg);
        right.setBackgroundResource(right_bg);
        // Applies text style resources after the backgrounds, so the colors and sizes in the
        // styles replace earlier text settings on the buttons.
        left.setTextAppearance(context, left_style);
        right.setTextAppearance(context, right_style);
    }

    /**
     * Returns the inflated root layout, not the window's decor view.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * dialog监听器
     */
    interface OnDialogChangeListener {
        /**
         * dialog已关闭
         */
        void onDismiss();
    }
}
