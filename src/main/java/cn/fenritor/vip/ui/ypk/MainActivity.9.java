package cn.fenritor.vip.ui.ypk;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import cn.fenritor.vip.ui.ypk.entity.PermissionMark;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.utils.AntiHijackingUtils;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.RootUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.Util;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.ss.android.larksso.LarkSSO;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements PermissionInterface {

    AlertDialog dialog = null;
    private static long lastClickTime;
    private GenAuthnHelper mGenAuthnHelper;
    private GenTokenListener mListener;
    private RelativeLayout mainErrorLayout;
    private TextView mainErrorText2;
    private PopupWindow permissionPopup;
    Boolean isActiveBack;


    Handler phoneNumberHandler = new phoneNumberHandler(this);

    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果监听到用户按下了返回键
            /**双击退出部分*/
            if ((System.currentTimeMillis() - firstTime) < 2000) {
                System.exit(0);
            } else {
                Toast.makeText(getApplicationContext(), "再按一次返回键退出",
                        Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            // Returning true consumes the back key so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int keyAction = event.getAction();
        boolean isUpAction = keyAction == KeyEvent.ACTION_UP;

        // isActiveBack is a Boolean, so it must be set before any key event arrives; a null value
        // throws on unboxing here. While it is false, the back key's up event goes to the page's
        // androidBackAction and onKeyDown never sees the back key.
        if (!isActiveBack && isUpAction) {
            if (event.getRepeatCount() == 0) { // prevent repeats
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The script argument is "11" followed by a random double, so every
                            // call passes a different string, for example "110.4821...".
                            final String jsURL = "javascript:androidBackAction('" + 11 + Math.random() + "')";
                            loadUrl(jsURL);
                        }
                    });
                    // override backbutton
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private static class phoneNumberHandler extends Handler {
        private WeakReference<MainActivity> referenceActivity;


        private phoneNumberHandler(MainActivity activity) {
            this.referenceActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MainActivity activity = referenceActivity.get();
            // Activity is held weakly so a pending message cannot keep it alive; messages for a
            // finished or collected activity are dropped.
            if (activity != null && !activity.isFinishing()) {
                int what = msg.what;
            }
        }
    }

    @Override
    protected void onResume() {
        //全局事件监控
        AntiHijackingUtils.getinstance().onResume();

        super.onResume();
        getIntent();
        LarkSSO.inst().parseIntent(this, getIntent());

    }

    @Override
    protected void onPause() {
        //移除全局监控事件
        AntiHijackingUtils.getinstance().onPause(this);

        super.onPause();
        Log.e("生命周期", "onPause");
    }

    @Override
    public void onDestroy() {
        // mGenAuthnHelper is not assigned in this class, so this line throws if it was never set.
        // The receiver teardown below runs inside a try because unregistering a receiver that was
        // never registered throws, and that must not stop super.onDestroy.
        mGenAuthnHelper.setAuthThemeConfig(null);
        mGenAuthnHelper.setPageInListener(null);
        mListener = null;
        try {
            if (netReceiver != null) {
                unregisterReceiver(netReceiver);
            }
            if (wxReceiver != null) {
                unregisterReceiver(wxReceiver);
            }
            // dismissPermissionPopup only posts a Runnable to the UI thread, so the popup slides
            // out and is dismissed after onDestroy has already returned.
            dismissPermissionPopup();
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    public enum OutputType {
        // 0 | 1
        FILE_URI(0), BASE64_STRING(1);

        int value;

        OutputType(int value) {
            this.value = value;
        }

        /**
         * Maps the stored int back to its constant, for example 1 to BASE64_STRING; any other
         * value throws IllegalArgumentException.
         */
        public static OutputType fromValue(int value) {
            for (OutputType type : OutputType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Invalid enum value specified");
        }
    }

    public interface PermissionsResultCallback {
        void resultCallback(boolean isSuccess);
    }

    private final Timer timer = new Timer();

    private TimerTask task;


    private int reqNum = 1;

    private void loadUrlToH5Page() {
        String compId = SharedPreferencesUtils.get(PropertiesUtil.COMPID);
        if ("HAJJ".equals(compId)) {
            // Any other company id loads nothing here.
            task = new TimerTask() {
                @Override
                public void run() {
                    Util.requestGet(launchUrl, new HashMap<>(), new RequestCallBack() {
                        @Override
                        public void execut(boolean result) {
                            reqNum++;
                            Message msg = new Message();
                            if (result) {
                                msg.what = 1;
                            } else {
                                msg.what = 2;
                            }
                            handler.sendMessage(msg);

                        }
                    });

                }
            };
            // For HAJJ the check runs once, 3000 ms later, on the Timer thread. Its callback only
            // posts message 1 (reachable) or 2 (unreachable) to handler and counts attempts in
            // reqNum.
            timer.schedule(task, 3000);
        } else if ("SZPT".equals(compId)) {

            // For SZPT the reachability check runs on a new thread, so the UI thread is not
            // blocked. If launchUrl is reachable it is loaded; if not, a non-cancelable dialog
            // asks for VPN, and confirming it or failing to show it closes the activity.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    Util.requestGet(launchUrl, new HashMap<>(), new RequestCallBack() {
                        @Override
                        public void execut(boolean result) {
                            if (result) {
                                //connection is ok
                                loadUrl(launchUrl);

                            } else {

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                            builder.setMessage("请先登录VPN");
                                            builder.setTitle("温馨提示");
                                            builder.setCancelable(false);
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    MainActivity.this.finish();
                                                }
                                            });


                                            builder.create();
                                            builder.show();
                                        } catch (Exception e) {
                                            MainActivity.this.finish();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            }).start();
        }

    }

    private void checkSign() {
        // If the signature check fails, the dialog cannot be canceled and its only button finishes
        // the activity.
        if (!Util.checkSign()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请前往官方渠道下载正版 app");
            builder.setTitle("温馨提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });

            builder.create();
            builder.show();
        }
    }

    private void checkRoot() {

        // Continuing on a rooted device only closes the dialog. Leaving it through the negative
        // button finishes the activity.
        if (RootUtil.isDeviceRooted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("尊敬的用户，检测到该设备已经被ROOT，可能存在安全隐患，是否继续访问本应用？如果继续访问，请检查是否有不安全程序运行。");
            builder.setTitle("温馨提示");
            builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                }
            });
            builder.setPositiveButton("继续使用", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create();
            builder.show();
        }
    }

    // 两次调用间隔小于2秒视为快速点击
    public static boolean isFastClick() {
        // Calling this method always overwrites lastClickTime, even when it returns true. Because
        // of that, a steady run of calls less than 2000 ms apart keeps returning true.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 2000;
        lastClickTime = now;
        return fast;
    }

    // 每个权限请求码只主动申请一次，之后提示用户到设置中开启
    public void permissionsAlert(String tips, int requestCode, String[] permissions) {
        // The mark list persists across launches, so once a request code is recorded here this
        // method never calls requestPermissions for that code again and only shows the settings
        // hint. A missing list is created below before the first mark is added.
        List marks = SharedPreferencesUtils.getObject("APPPERMISSIONMARK", null);
        String permissionName = "";
        boolean requested = false;
        if (marks != null && marks.size() > 0) {
            for (int i = 0; i < marks.size(); i++) {
                PermissionMark mark = (PermissionMark) marks.get(i);
                if (("" + requestCode).equals(mark.getKey()) && "1".equals(mark.getValue())) {
                    requested = true;
                }
            }
        }
        if (requested) {
            // Only request code 985 ever yields a permission name, and its first branch always
            // wins; for any other code permissionName stays "" and the toast shows no permission
            // name.
            if (985 == requestCode) {
                permissionName = "“读写手机存储”";
            } else if (985 == requestCode) {
                permissionName = "“访问日历”";
            }
            Toast.makeText(this, "请到设置-应用管理-权限管理中开启" + permissionName + "权限！",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (marks == null) {
            marks = new ArrayList<>();
        }
        PermissionMark mark = new PermissionMark();
        mark.setKey("" + requestCode);
        mark.setValue("1");
        marks.add(mark);
        SharedPreferencesUtils.putObject("APPPERMISSIONMARK", marks);
        showPermissionPopup(tips);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    private void savePictureToCamera(String args, CallbackContext callbackContext) {
        try {
            // This runs only when the raw text contains "file". If that substring appears but the
            // JSON has no "file" key, getString throws JSONException and the save is skipped.
            // picName defaults to "" when absent.
            if (args.contains("file")) {
                JSONObject jsonObject = new JSONObject(args);
                String source = jsonObject.getString("file");
                String picName = "";
                if(args.contains("picName")){
                    picName = jsonObject.getString("picName");
                }
                Util.saveBitmap(this,Util.GetLocalOrNetBitmap(source),picName);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {

        LOG.e("MainActivity", "Incoming Result. Request code = " + failingUrl);
        String errorUrl = preferences.getString("errorUrl", null);
        // A failing URL that differs from the configured errorUrl only reveals the error layout.
        // When no errorUrl is set, or the failing URL is the errorUrl itself, the layout also
        // shows the URL and description. That branch does not check appView for null.
        if ((errorUrl != null) && !(failingUrl.equals(errorUrl)) && (appView != null)) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Show the error screen
                    appView.postMessage("splashscreen", "hide");
                    mainErrorLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            LOG.e("MainActivity", "Incoming Result. Request code = " + failingUrl);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Show the error screen
                    appView.postMessage("splashscreen", "hide");
                    mainErrorLayout.setVisibility(View.VISIBLE);
                    String error2 = "位于" + failingUrl + "的网页无法加载，因为：\n" + description;
                    mainErrorText2.setText(error2);
                }
            });
        }
    }

    /**
     * 显示权限说明弹窗
     */
    private void showPermissionPopup(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1. 加载自定义弹窗布局
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View popupView = inflater.inflate(R.layout.popup_permission_tip, null);

                // 2. 初始化弹窗内容
                TextView tvTips = popupView.findViewById(R.id.permission_tips);
                tvTips.setText(text);

                // 3. 创建弹窗
                permissionPopup = new PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,  // 全屏宽
                        ViewGroup.LayoutParams.WRAP_CONTENT,  // 自适应高
                        false  // 不获取焦点
                );

                // 4. 弹窗配置（透明背景、不响应外部点击）
                permissionPopup.setBackgroundDrawable(new ColorDrawable(0));  // 透明背景
                permissionPopup.setOutsideTouchable(false);

                // 5. 显示在屏幕顶部
                View decorView = getWindow().getDecorView();
                int statusBarHeight = getStatusBarHeight();  // 获取状态栏高度
                permissionPopup.showAtLocation(
                        decorView,
                        Gravity.TOP,
                        0,
                        statusBarHeight  // 避开状态栏
                );

                // 6. 添加展开动画（从顶部滑入）
                popupView.post(() -> {
                    popupView.setTranslationY(-popupView.getHeight()); // 初始位置在顶部外
                    popupView.animate()
                            .translationY(0)
                            .setDuration(300)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                });
            }
        });

    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and then the popup is placed at
        // offset 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 关闭权限弹窗
     */
    private void dismissPermissionPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (permissionPopup != null && permissionPopup.isShowing()) {
                    // 退出动画：向上滑出
                    View contentView = permissionPopup.getContentView();
                    contentView.animate()
                            .translationY(-contentView.getHeight())
                            .setDuration(200)
                            .setInterpolator(new AccelerateInterpolator())
                            .withEndAction(() -> permissionPopup.dismiss())
                            .start();
                }
            }
        });
    }

    public void openCameraSetting() {
        // The dialog is built once and reused, so repeated calls never stack dialogs. Each call
        // shows it again only when it is hidden.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("无法使用相机功能，请打开相机权限。").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    Toast.makeText(MainActivity.this, "您拒绝了相机服务，相机功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
                }
            }).setPositiveButton("设置", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                }
            }).setCancelable(false).create();
            dialog.show();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }

    }


    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        protected void doComplete(JSONObject values) {
        }


        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {

        }

    }

    public interface RequestCallBack {

        public void execut(boolean result);
    }

    BroadcastReceiver wxReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context,Intent intent) {
            // WX_APP_ID is read at each broadcast, so a changed id takes effect on the next
            // broadcast.
            wxShareApi.registerApp(SharedPreferencesUtils.get("WX_APP_ID"));
        }
    };

    /**
     * Builds a unique id that can be used for a request / response tied to a specific transaction
     *
     * @param tag - the extra identifier the user requesting this id would like
     */
    private String buildTransaction(final String tag) {
        // A null tag gives only the millisecond time, for example "1700000000000"; otherwise the
        // time is appended to the tag. Two calls in the same millisecond with the same tag return
        // the same id.
        return (tag == null) ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
    }


}
