package cn.fenritor.vip.ui.ypk;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.AppInfoUtils;
import cn.fenritor.vip.ui.ypk.service.PermissionInterface;
import cn.fenritor.vip.ui.ypk.updateapk.UpdateApkLogic;
import cn.fenritor.vip.ui.ypk.utils.PermissionHelper;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.cmccutils.Constant;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CordovaActivity implements PermissionInterface {
    private String takePhotoPath;
    private GenAuthnHelper mGenAuthnHelper;
    private GenTokenListener mListener;
    private PermissionHelper permissionHelper;
    public void schedule(String data, CallbackContext callbackContext) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The key test is made on the raw text, so "opt" anywhere in the payload, even inside
            // a value, passes it; a missing or unknown opt adds and deletes nothing.
            if (data.contains("opt"))
            {
                String opt = jsonObject.getString("opt");
                if("I".equals(opt)){
                    String lzbt = jsonObject.getString("lzbt");
                    String lznr = jsonObject.getString("lznr");
                    String lzsj = jsonObject.getString("lzsj");
                    // The two-digit year pattern reads "25-03-01 09:30:00" as 2025; a four-digit
                    // year such as "2025-03-01" does not match this pattern as intended.
                    Date lzsj_time = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(lzsj);
                    staticAddCalendarEvent(this, lzbt, lznr, lzsj_time.getTime());
                }else if("U".equals(opt)){
                    if(data.contains("lzybt")){
                        String lzbt = jsonObject.getString("lzbt");
                        String lznr = jsonObject.getString("lznr");
                        String yuanlzbt = jsonObject.getString("lzybt");
                        String lzsj = jsonObject.getString("lzsj");
                        Date lzsj_time = new SimpleDateFormat("yy-MM-dd HH:mm:ss").parse(lzsj);

                        // Update is delete-then-add: the old event is found by its previous title
                        // (lzybt), then the new one is written. Without lzybt the update does
                        // nothing.
                        deleteCalendarEvent(this, yuanlzbt);
                        staticAddCalendarEvent(this, lzbt, lznr, lzsj_time.getTime());
                    }
                }else if("D".equals(opt)){
                    String lzbt = jsonObject.getString("lzbt");
                    deleteCalendarEvent(this, lzbt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void callCMBApp(String data) {
        if (!isCMBAppInstalled()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请前往官方渠道下载正版 招商银行app");
            builder.setTitle("温馨提示");
            // Not cancelable: the user must press the button to close the dialog.
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog1 = builder.create();
            dialog1.show();
        } else {
            // data is appended to the URL as given, so the caller must pass it already in the form
            // the bank app expects.
            String cmbJumpUrl = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=" + "200007" + "&serverid=" +
                    "CMBEUserPay" + "&requesttype=post" + "&cmb_app_trans_parms_start=here" +
                    "&charset=" + "utf-8" + "&jsonRequestData=" + data;
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(cmbJumpUrl));
                intent.setAction("android.intent.action.VIEW");
                startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "Exception", e);
            }
        }
    }

    private final static String CMB_pb = "cmb.pb";

    /**
     * Installed means the package manager knows the package name cmb.pb; NameNotFoundException
     * leaves packageInfo null.
     */
    private boolean isCMBAppInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager()
                    .getPackageInfo(CMB_pb, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void checkAppUpdate() {
        // Skipped when the stored company id is DOOSAN; otherwise the update check runs off the
        // main thread.
        if(!"DOOSAN".equals(SharedPreferencesUtils.get(PropertiesUtil.COMPID))){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // false is passed as the second argument of updateApk.
                UpdateApkLogic.updateApk(MainActivity.this,false);
            }
        }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees the result first; when it returns true the result was its own request,
        // and the popup handling, timestamp and super call below are all skipped.
        if (permissionHelper != null) {
            if (permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        dismissPermissionPopup();
        // Stores when any permission answer arrived, as epoch milliseconds.
        SharedPreferencesUtils.put("phoneTimes", System.currentTimeMillis());

        switch (requestCode) {
            case 0:
                if (grantResults.length > 0) {
                   for(int i = 0;i<grantResults.length;i++){
                        int result = grantResults[i];
                   }
                }
                break;
            case 993:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show();
                }
                break;
            case 998:
                if(grantResults.length > 0){
                    // A result of 0 equals PERMISSION_GRANTED, so "is" stays true only if every
                    // permission was granted; an empty array (a cancelled request) counts as
                    // refused.
                    boolean is = true;
                    for(int i=0;i<grantResults.length;i++){
                        if(grantResults[i]!=0){
                            is=false;
                        }
                    }
                    if(is){
                        UpdateApkLogic.contunecallback.execut(true);
                    }else{
                        UpdateApkLogic.contunecallback.execut(false);
                    }
                }else{
                    UpdateApkLogic.contunecallback.execut(false);
                }
                break;
            case 1003: {
                //授权失败-1  授权成功0
                // If request is cancelled, the result arrays are empty.
                boolean grantResult = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        grantResult = false;
                    }
                }
                if (grantResult) {
                    // Runs with the data and callback cached in CacheData before the request,
                    // since the permission answer arrives without them.
                    aliCompaneyPay(CacheData.getInstance().data, CacheData.getInstance().callbackContext);
                }
                break;
            }
            case 3000:
                // Relies on mGenAuthnHelper and mListener being set before request 3000 is issued;
                // both are read here unchecked.
                mGenAuthnHelper.loginAuth(Constant.APP_ID, Constant.APP_KEY, mListener, 3333);
                break;
            default:
                break;
        }
        // Called last so the base Cordova activity still receives every result this method does
        // not return early on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        return COMMON_ACCESS_PERMISSION;
    }

    /**
     * Static and mutable: it is both the request code the helper uses and the key the explain,
     * permission-list and success/fail methods switch on, so all of them must agree on the same
     * values.
     */
    private static int COMMON_ACCESS_PERMISSION = 888;

    @Override
    public String getPermissionsExplain() {
        if (COMMON_ACCESS_PERMISSION == 985) {
            return "为了向您提供临近行程提醒服务，我们会在您授权同意后获取可读取/写入您日历的权限";
        } else if (COMMON_ACCESS_PERMISSION == 986) {
            return "为了更方便您头像设置、上传附件、机票改签、发票识别，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
        } else if (COMMON_ACCESS_PERMISSION == 987) {
            return "为保障体验，将获取您的短信权限，使您能正常使用发送短信功能";
        } else if (COMMON_ACCESS_PERMISSION == 988) {
            return "为了更方便您保存图片，我们会在您授权同意后获取您的照片、媒体内容和文件权限";
        } else if (COMMON_ACCESS_PERMISSION == 666) {
            return "为了保障您驾车导航体验，我们会在您授权同意后获取您手机定位及后台运行通知的权限";
        } else if (COMMON_ACCESS_PERMISSION == 989) {
            return "为了您能正常使用，我们会在您授权同意后获取您手机的录音权限";
        } else if (COMMON_ACCESS_PERMISSION == 990) {
            return "为了您更好的体验，我们将会在您授权同意后申请获取相机权限，方便您反馈并上传使用过程中遇到的问题、缺陷的凭证，便于我们更好的改进。";
        }
        // Any other value gives an empty explanation and, below, an empty permission array.
        return "";
    }

    @Override
    public String[] getPermissions() {
        if (COMMON_ACCESS_PERMISSION == 985) {
            return new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR};
        } else if (COMMON_ACCESS_PERMISSION == 986) {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (COMMON_ACCESS_PERMISSION == 987) {
            return new String[]{android.Manifest.permission.SEND_SMS};
        } else if (COMMON_ACCESS_PERMISSION == 988) {
            return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        } else if (COMMON_ACCESS_PERMISSION == 666) {
            return new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_NOTIFICATION_POLICY};
        } else if (COMMON_ACCESS_PERMISSION == 989) {
            return new String[]{android.Manifest.permission.RECORD_AUDIO};
        } else if (COMMON_ACCESS_PERMISSION == 990) {
            return new String[]{android.Manifest.permission.CAMERA};
        }
        return new String[0];
    }

    @Override
    public void requestPermissionsSuccess(String data, CallbackContext callbackContext) {
        dismissPermissionPopup();
        // Runs the action that waited for permission, chosen by the same code that started the
        // request.
        if (COMMON_ACCESS_PERMISSION == 985) {
            schedule(data, callbackContext);
        } else if (COMMON_ACCESS_PERMISSION == 986) {
            photoPicker(data, callbackContext);
        } else if (COMMON_ACCESS_PERMISSION == 987) {
            callbackContext.success("success");
        } else if (COMMON_ACCESS_PERMISSION == 988) {
            savePicture(data, callbackContext);
        }  else if (COMMON_ACCESS_PERMISSION == 666) {
            startGaodeNavigation(data, callbackContext);
        } else if (COMMON_ACCESS_PERMISSION == 990) {
            takePhoto(data, callbackContext);
        }
    }

    @Override
    public void requestPermissionsFail() {
        dismissPermissionPopup();
        if (COMMON_ACCESS_PERMISSION == 985) {
            Toast.makeText(this, "您拒绝了日历权限，提醒功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == 986) {
            Toast.makeText(this, "您拒绝了存储权限，相册功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
            // Saves the refusal time as a string of epoch milliseconds under READ_WRITE_MARK.
            SharedPreferencesUtils.put(PropertiesUtil.READ_WRITE_MARK, String.valueOf(System.currentTimeMillis()));
        } else if (COMMON_ACCESS_PERMISSION == 987) {
            Toast.makeText(this, "您拒绝了短信权限，发送短信功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == 988) {
            Toast.makeText(this, "您拒绝了存储权限，保存图片功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
            SharedPreferencesUtils.put(PropertiesUtil.READ_WRITE_MARK, String.valueOf(System.currentTimeMillis()));
        }  else if (COMMON_ACCESS_PERMISSION == 666) {
            Toast.makeText(this, "您拒绝了定位权限或通知权限，导航功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == 989) {
            Toast.makeText(this, "您拒绝了录音权限，语音功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        } else if (COMMON_ACCESS_PERMISSION == 990) {
            Toast.makeText(this, "您拒绝了相机权限，拍照功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showPermissionPopUp(String data) {
        showPermissionPopup(data);
    }

    private void takePhoto(String data, CallbackContext callbackContext) {
        try {
            // Cached so the activity-result handling for request code 1 can answer the caller
            // later.
            CacheData.getInstance().callbackContext = callbackContext;
            if(data.contains("onlyRequestPermission")){
                // "1" asks only for the camera permission; the permission is already granted when
                // this runs, so nothing more happens and the callback gets no reply here.
                if("1".equals(new JSONObject(data).getString("onlyRequestPermission"))){
                    // only the permission was requested, no capture
                }else{
                    Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentTakePhoto.resolveActivity(getPackageManager()) != null) {
                        // In this branch no EXTRA_OUTPUT is given, so the camera returns its own
                        // result instead of writing to a file.
                        startActivityForResult(intentTakePhoto, 1);
                    }
                }
            }else{
            Intent intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intentTakePhoto.resolveActivity(getPackageManager()) != null) {
                // Second-resolution name, for example 20250301-093000.png; two captures in the
                // same second share a file.
                String photoName = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
                File photoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), photoName +
                        ".png");
                // Kept so the result handler knows where the camera wrote the image.
                takePhotoPath = photoFile.getAbsolutePath();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri imageUri = FileProvider.getUriForFile(MainActivity.this, AppInfoUtils.getAppInfo().getPackageName(), photoFile);
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                startActivityForResult(intentTakePhoto, 1);
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getClipbordContent(String data, CallbackContext callbackContext) {
        CacheData.getInstance().callbackContext = callbackContext;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData clipData = clipboard.getPrimaryClip();
            // Only the first clip item is read, and only if it has text; otherwise the callback is
            // not called.
            if (clipData != null && clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    String content = text.toString();
                    CacheData.getInstance().callbackContext.success(content);
                }
            }
        }
    }

    /**
     * 华为开发设备设置rom版本的角标显示数。
     *
     * @param count   显示角标的数字
     */
    private static boolean setHuaweiBadge(int count, Context context) {
        try {
            // An empty class name, when the app has no launch intent, makes this return false
            // without calling the launcher.
            String launcherClassName = getLauncherClassName(context);
            if (TextUtils.isEmpty(launcherClassName)) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", launcherClassName);
            bundle.putInt("badgenumber", count);
            // Any failure of the launcher provider call is printed and reported as false.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用包管理器获取启动组件的类名。
     * @param context context
     */
    private static String getLauncherClassName(Context context) {
        ComponentName launcherComponentName = getLauncherComponentName(context);
        if (launcherComponentName == null) {
            return "";
        }
        return launcherComponentName.getClassName();
    }

    private static ComponentName getLauncherComponentName(Context context) {
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the component is then null.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = null;
        if (intent != null) {
            componentName = intent.getComponent();
        }
        return componentName;
    }

    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        mFilter.addAction("android.net.ethernet.STATE_CHANGE");
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, mFilter);

    }

    private void setTag(String stringExtra) {
        // A one-element set carries the tag; message 1002 is handled by mHandler.
        Set<String> set = new LinkedHashSet<>();
        set.add(stringExtra);
        // 1002: set tags message
        mHandler.sendMessage(mHandler.obtainMessage(1002, set));
    }
}
