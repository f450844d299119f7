/*
 * Checks a remote service for a newer build of the app, shows an update dialog, downloads the APK
 * into a cache folder, checks its signing certificates and hands it to the system installer.
 * updateApk parses the service's reply and opens showUpdateApkDialog on the UI thread. The
 * dialog's update button goes through checkSdCardPermission and then doDowloadApkFile, which
 * drives a DownLoadFile and calls installApk when it completes. The views, the update info, the
 * download object and the target file are kept in static fields, so one dialog and one download
 * are tracked at a time. Crash reports can also be posted with requestPost.
 */
package cn.fenritor.vip.ui.ypk.updateapk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.entity.DownLoadFile;
import cn.fenritor.vip.ui.ypk.entity.UpdateInfo;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;
import org.apache.cordova.camera.FileProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 检测版本信息、app下载
 *
 */
public class UpdateApkLogic {
    /**
     * Request code passed to requestPermissions when storage access is missing; code that receives
     * the permission result can match on 998.
     */
    public static final int ACCESS_COARSE_WRITE = 998;
    /**
     * Folder for downloaded APKs, set by checkDbPath; it stays null until checkDbPath runs, and
     * doDowloadApkFile then shows the no-card message instead of downloading.
     */
    public static String DB_PATH;

    /**
     * Shared stop flag: downloadFile sets it to true and checks it after every chunk, and both
     * dismiss handlers in the dialog set it to false so that loop stops early.
     */
    private static boolean isneeddowload = true;
    /**
     * Views, update info and context saved by the last update-button click, so contunecallback can
     * restart the download with the same dialog after permission is granted.
     */
    public static LinearLayout qjbutton1_layout, qjbutton3_layout;
    public static ProgressBar qjprogressbar;
    public static UpdateInfo qjupdateInfo;
    public static Context qjcontext;

    /**
     * 检测并下载应用程序
     *
     * @param context
     */
    public static void updateApk(final Context context, final boolean isCheckVersion) {
        // DB_PATH must be set before the user can start a download, because doDowloadApkFile reads
        // it rather than computing it.
        checkDbPath(context);
        try {

            PackageManager packageManager = context.getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            String appName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            String vdmsCompanyId = context.getResources().getString(R.string.vdms_compid);
            String versionParam = versionName + "&czxtbb=Android";

            HashMap<String, String> data = new HashMap<>();
            // The query carries the company id from resources and the local versionName plus the
            // platform tag; the map is empty, so requestGet adds nothing more to the URL.
            requestGet("http://app.update-service.example:8080/customer/download/checkVersion?vdmszgs=" + vdmsCompanyId + "&ptid=0000301&tjlx=2&fwjx=HTC&wllx=1&cxbb=" + versionParam, data, new UpdateApkLogic.ResultImplJson() {
                @Override
                public void onResult(String result) {
                    JSONObject jsonObject;
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            // The reply is nested: the outer object's "result" field is itself a
                            // JSON string that is parsed again. A missing key throws
                            // JSONException, which is printed and shows nothing to the user.
                            jsonObject = new JSONObject(result);
                            String resultContent = jsonObject.getString("result");
                            if (!TextUtils.isEmpty(resultContent)) {
                                jsonObject = new JSONObject(resultContent);
                                String sts = jsonObject.getString("sts");
                                // sts "1" means an update exists; any other value clears
                                // isNeedUpdate and, for a manual check, shows the up-to-date
                                // toast.
                                if ("1".equals(sts)) {
                                    final String gxsm = jsonObject.getString("gxsm");
                                    final String bbh = jsonObject.getString("bbh");
                                    final String qzgx = jsonObject.getString("qzgx");
                                    final String admUrl = jsonObject.getString("admUrl");

                                    final UpdateInfo updateInfo = new UpdateInfo(gxsm, bbh, sts, qzgx, admUrl);
                                    // When isNeedForceUpdate() is true, the server version is
                                    // compared with the version code stored in preferences. Both
                                    // must be non-blank before either is parsed.
                                    if (updateInfo.isNeedForceUpdate()) {
                                        String localVersionCode = SharedPreferencesUtils.get(PropertiesUtil.VERSION_CODE);
                                        if (StringUtils.isNotBlank(bbh) && StringUtils.isNotBlank(localVersionCode)) {
                                            // Dots are removed so the version reads as one
                                            // integer, e.g. bbh "1.2.3" becomes 123.
                                            String bbhTemp = bbh.replaceAll("\\.", "");
                                            int jsonVersionCode = Integer.parseInt(bbhTemp);
                                            int loaclCodeTemp = Integer.parseInt(localVersionCode);
                                            // Stored code minus server code, e.g. 130 - 123 = 7; a
                                            // positive difference sets qzgx to "1", and zero or a
                                            // negative value leaves qzgx as the server sent it.
                                            int isForceUpdate = loaclCodeTemp - jsonVersionCode;
                                            if (isForceUpdate > 0) {
                                                updateInfo.setQzgx("1");
                                            }
                                        }
                                    }
                                    // 需要更新
                                    if ("1".equals(updateInfo.getSts())) {
                                        // Global flag other screens can read; it is set before the
                                        // dialog is posted, so it holds even if the activity is
                                        // finishing and no dialog appears.
                                        CacheData.getInstance().isNeedUpdate = true;
                                        StringBuffer url = new StringBuffer();
                                        url.append("http://app.update-service.example:8080/customer/download/downloadApp?vdmszgs=");
                                        url.append(context.getResources().getString(R.string.vdms_compid));
                                        url.append("&ptid=0000301");
                                        // 这是运行在子线程，切换到UI进行操作
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showUpdateApkDialog(updateInfo, context);
                                            }
                                        });
                                    } else {
                                        CacheData.getInstance().isNeedUpdate = false;
                                        // isCheckVersion separates a check the user asked for,
                                        // which gets feedback, from a silent check, which does
                                        // not.
                                        if (isCheckVersion) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(context, "已更新至最新版本", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    CacheData.getInstance().isNeedUpdate = false;
                                    if (isCheckVersion) {
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, "已更新至最新版本", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Current download and its target file, shared by doDowloadApkFile, its listener callbacks and
     * downRequestCallBack; set to null when the dialog is dismissed.
     */
    public static DownLoadFile downLoadFile;
    public static File apkFile;

    /**
     * 显示apk更新的对话框
     *
     * @param info
     * @param context
     */
    public static void showUpdateApkDialog(final UpdateInfo info, final Context context) {
        WindowManager.LayoutParams lp;
        // The null and finishing checks come before any view work, so a late network reply does
        // not try to show a dialog on a closed activity.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.apk_download);
        dialog.setTitle("软件更新");
        // Not cancelable, so back or an outside tap cannot dismiss it; only the close image or the
        // later button can.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        TextView version = dialog.findViewById(R.id.version);
        TextView content = dialog.findViewById(R.id.content);
        Button okBtn = dialog.findViewById(R.id.button1);
        Button cancelBtn = dialog.findViewById(R.id.button2);
        ImageView findUpdateBg = dialog.findViewById(R.id.find_update_bg);
        final LinearLayout button1_layout = dialog.findViewById(R.id.button1_layout);
        LinearLayout button2_layout = dialog.findViewById(R.id.button2_layout);
        final LinearLayout button3_layout = dialog.findViewById(R.id.button3_layout);
        LinearLayout cancel_potray_layout = dialog.findViewById(R.id.close_update_dialog_layout);
        // For a forced update, both the later-button layout and the close layout are hidden, so
        // the user can only update.
        button2_layout.setVisibility(info.isNeedForceUpdate() ? View.GONE : View.VISIBLE);
        cancel_potray_layout.setVisibility(info.isNeedForceUpdate() ? View.GONE : View.VISIBLE);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        final ProgressBar progressbar = dialog.findViewById(R.id.progressbar);
        if (TextUtils.isEmpty(info.getGxsm())) {
            content.setText("检测到有新的程序版本，建议立即更新使用。");
        } else {
            content.setText(info.getGxsm());
        }
        StringBuffer versionText = new StringBuffer();

        versionText.append("V");
        // Version label is "V" plus bbh, e.g. "V2.1.0", or just "V" when bbh is empty.
        versionText.append((TextUtils.isEmpty(info.getBbh())) ? "" : info.getBbh());
        version.setText(versionText.toString());
        // Dismissing stops the download in two ways: the flag stops the downloadFile loop, and
        // onCancel stops the current DownLoadFile. The field is then cleared so later pause or
        // continue calls do nothing.
        dialog.findViewById(R.id.stop_update_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isneeddowload = false;
                downRequestCallBack.onCancel();
                downLoadFile = null;
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These statics are written before the permission check, because if
                // checkSdCardPermission has to ask the user, the callback below never runs and
                // contunecallback needs these values instead.
                qjbutton1_layout = button1_layout;
                qjbutton3_layout = button3_layout;
                qjprogressbar = progressbar;
                qjupdateInfo = info;
                qjcontext = context;
                checkSdCardPermission(new UpdateApkLogic.RequestCallBack() {
                    @Override
                    public void execut(boolean isgranted) {
                        doDowloadApkFile(isgranted, button3_layout, button1_layout, progressbar, context, info);
                    }
                }, context);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isneeddowload = false;
                downRequestCallBack.onCancel();
                downLoadFile = null;
            }
        });
        dialog.show();
    }

    /**
     * Resumes the download with the views and info saved by the last update click. It must not run
     * before that click, or every argument except isgranted is null.
     */
    public static RequestCallBack contunecallback = new RequestCallBack() {
        @Override
        public void execut(boolean isgranted) {
            doDowloadApkFile(isgranted, qjbutton3_layout, qjbutton1_layout, qjprogressbar, qjcontext, qjupdateInfo);
        }
    };

    /**
     * Swaps the update button for the progress bar, deletes any old copy of the target file,
     * starts a new DownLoadFile and wires its events back to the dialog's views. When permission
     * is denied or no folder is known, it only shows a toast.
     */
    public static void doDowloadApkFile(boolean isgranted, final LinearLayout button3_layout, final LinearLayout button1_layout, final ProgressBar progressbar, final Context context, final UpdateInfo info) {
        if (isgranted) {
            button1_layout.setVisibility(View.GONE);
            progressbar.setVisibility(View.VISIBLE);
            String path = DB_PATH;
            if (!TextUtils.isEmpty(path)) {
                String vdmsCompanyId = context.getResources().getString(R.string.vdms_compid);
                // File name is the lower-cased company id, an underscore, the version and ".apk",
                // e.g. id "ABC" with bbh "2.1.0" gives "abc_2.1.0.apk".
                String fileName = vdmsCompanyId.toLowerCase() + "_" + info.getBbh() + ".apk";
                apkFile = new File(path, fileName);
                // An older file with the same name is deleted, so each update click starts from an
                // empty file.
                if (apkFile.exists() && apkFile.isFile()) {
                    apkFile.delete();
                }
                // The listener is attached before downLoad() is called, so no event can fire
                // before there is a listener to receive it.
                downLoadFile = new DownLoadFile(context, info.getUrl(), apkFile.toString(), 1);
                SharedPreferences.Editor editor = context.getSharedPreferences("download_file", Context.MODE_PRIVATE).edit();
                // Clears every entry in the download_file preferences before the new download
                // starts, so nothing an earlier download saved there remains.
                editor.clear().apply();
                downLoadFile.setOnDownLoadListener(new DownLoadFile.DownLoadListener() {
                    @Override
                    public void onStarted() {
                        progressbar.setMax(100);
                    }

                    @Override
                    public void getProgress(final long filesize, final long current) {
                        // 这是运行在子线程，切换到UI进行操作
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is multiplied before the division to keep precision in
                                // long arithmetic, e.g. current 500 of filesize 2000 gives 50000 /
                                // 2000 = 25 percent.
                                int currentPercent = (int) (((current * 100) / filesize));
                                progressbar.setProgress(currentPercent);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        // Starts the install right away, then shows the install layout so the user
                        // can run installApk again if they left the installer.
                        installApk((Activity) context, apkFile);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressbar.setVisibility(View.GONE);
                                button3_layout.setVisibility(View.VISIBLE);
                                button3_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        installApk((Activity) context, apkFile);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // 下载失败，收起进度条并重新显示更新按钮以便重试
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Hiding the progress bar and showing the update button again lets
                                // the user retry, which runs doDowloadApkFile again and deletes
                                // the partial file.
                                progressbar.setVisibility(View.GONE);
                                button1_layout.setVisibility(View.VISIBLE);
                                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                downLoadFile.downLoad();
            } else {
                Toast.makeText(context, "未检测到内存卡", Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(context, "您拒绝了存储权限，升级功能将不能正常使用，您可以去设置页面重新授权", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Prefers the app's external cache folder when external storage is mounted or built in and the
     * folder exists; otherwise it uses the internal cache folder, so DB_PATH is always given a
     * value.
     */
    public static void checkDbPath(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) && externalCacheDir != null) {
            DB_PATH = externalCacheDir.getPath();
        } else {
            DB_PATH = context.getCacheDir().getPath();
        }
    }

    /**
     * 安装应用程序
     *
     * @param activity 上下文
     * @param file     文件路径
     */
    public static void installApk(Activity activity, File file) {
        // A file whose signing certificates differ from the installed app's is only logged and
        // never handed to the installer.
        if (!hasInstalledSignature(activity, file)) {
            Log.e("installApk", "apk signature does not match installed package");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uriForDownloadedFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            PackageManager manager = activity.getPackageManager();

            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The app's package name is used as the FileProvider authority, so a provider with
            // that authority must be declared. The read and write grants let the installer open
            // the content URI.
            uriForDownloadedFile = FileProvider.getUriForFile(activity, info.packageName, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uriForDownloadedFile, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        activity.startActivity(intent);
    }

    /**
     * Reads the certificates from the APK file and from the installed package and compares them as
     * sets, so their order does not matter. It returns false if either side has none, the archive
     * cannot be read, or anything throws.
     */
    private static boolean hasInstalledSignature(Context context, File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Log.e("installApk", e.toString());
            return false;
        }
    }

    /**
     * Sends a blocking GET on the calling thread with 5-second connect and read timeouts. onResult
     * receives the body only on HTTP 200. Any other status only logs and makes no callback, and an
     * exception calls onResult with an empty string.
     */
    private static void requestGet(String url, HashMap<String, String> map, ResultImplJson result) {
        HttpURLConnection conn = null;
        try {
            StringBuilder params = new StringBuilder();
            int i = 0;
            // Each pair becomes key=value with the value URL-encoded as UTF-8 and pairs joined by
            // "&", e.g. {a: "x y"} gives "a=x+y". The text is added straight after the URL, so the
            // URL must already end where parameters may follow.
            for (String key : map.keySet()) {
                if (i > 0) {
                    params.append("&");
                }
                params.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "utf-8")));
                i++;
            }
            url += params.toString();
            Log.e("requestGet", url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // The disconnect in finally runs on every path, including after onResult or an
            // exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                String resultString = streamToString(in);
                result.onResult(resultString);
                Log.e("requestGet", "Get方式请求成功，result--->" + resultString);
            } else {
                Log.e("requestGet", "Get方式请求失败");
            }
        } catch (Exception e) {
            result.onResult("");
            Log.e("requestGet", e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Receives the raw response text from requestGet; an empty string means the request threw.
     */
    public interface ResultImplJson {
        void onResult(String result);
    }

    /**
     * Copies the stream into memory in 1024-byte chunks, closes both streams and decodes the bytes
     * with the platform's default charset, which is UTF-8 on Android. Returns null if reading
     * fails.
     */
    private static String streamToString(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            out.close();
            in.close();
            byte[] bytes = out.toByteArray();
            return new String(bytes);
        } catch (Exception e) {
            Log.e("InputStream", e.toString());
        }
        return null;
    }

    public static void checkSdCardPermission(RequestCallBack back, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            int writePermisionRequest = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermisionRequest = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

            // If either permission is missing, both are requested with code 998 and the callback
            // is not called. The result then arrives at the activity, where contunecallback can
            // carry on.
            if (writePermisionRequest != PackageManager.PERMISSION_GRANTED || readPermisionRequest != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((Activity) context), permissions, ACCESS_COARSE_WRITE);
            } else {
                if (back != null) {
                    back.execut(true);
                }
            }
        } else {
            // Below API 23 permissions are granted at install time, so the callback is called with
            // true at once.
            if (back != null) {
                back.execut(true);
            }
        }
    }

    /**
     * Receives whether storage permission is granted. checkSdCardPermission itself only ever
     * passes true.
     */
    public interface RequestCallBack {
        void execut(boolean isgranted);
    }

    /**
     * Control points for the running download, handled by the shared downRequestCallBack.
     */
    public interface DownRequestCallBack {
        void onPause();

        void contune();

        void reStart();

        void onCancel();
    }

    /**
     * Sends each call to the current downLoadFile and does nothing when none exists, e.g. after
     * the dialog was dismissed.
     */
    public static DownRequestCallBack downRequestCallBack = new DownRequestCallBack() {
        @Override
        public void onPause() {
            if (downLoadFile != null) downLoadFile.onPause();
        }

        @Override
        public void contune() {
            if (downLoadFile != null) downLoadFile.onStart();

        }

        @Override
        public void reStart() {
            if (downLoadFile != null) downLoadFile.downLoad();
        }

        @Override
        public void onCancel() {
            if (downLoadFile != null) downLoadFile.cancel();
        }
    };

    /**
     * 上传catch到的崩溃信息
     *
     * @param xml
     */
    public static void requestPost(String xml) {
        // Posts a crash report as the form field "xml" through xUtils without blocking. Every
        // outcome is only logged, so a failed upload is not retried.
        RequestParams params = new RequestParams("http://app.update-service.example:8080/customer/download/uploadError");
        params.addBodyParameter("xml", xml);
        // The xUtils Callback type is written out in full because the nested Callback interface
        // below would otherwise be the one this name refers to.
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("上传成功", "onSuccess:" + s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.d("上传崩溃信息失败", "onError: ");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                Log.d("取消崩溃信息上传", "");
            }

            @Override
            public void onFinished() {
                Log.d("上传崩溃信息结束", "");
            }
        });
    }

    /**
     * Callback types used by downloadFile, kept apart from the xUtils interfaces with similar
     * names.
     */
    public interface Callback {
        public interface CommonCallback extends Callback {
            void onSuccess();
            void onError(Throwable e, boolean isOnCallback);
            void onCancelled(CancelledException cex);
            void onFinished();
        }

        /**
         * Exception type that onCancelled receives; it carries only a message.
         */
        class CancelledException extends RuntimeException {

            public CancelledException(String detailMessage) {
                super(detailMessage);
            }
        }

        /**
         * Adds start and progress events to CommonCallback; onLoading receives the total size and
         * the bytes read so far.
         */
        public interface ProgressCallback extends CommonCallback {
            void onWaiting();
            void onStarted();
            void  onLoading(long total, long current,boolean isDownloading);
        }
    }

    /**
     * Downloads to the file on a new thread, so callbacks arrive off the UI thread. onStarted
     * comes before the first chunk, then onLoading follows each chunk, then onSuccess or onError
     * is called once.
     */
    private static void downloadFile(String downloadUrl, File file, Callback.ProgressCallback callback) {
        isneeddowload = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    conn.setUseCaches(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.addRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    boolean result = false;
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength returns -1 when the server sends no length, and that
                        // value is passed as the total to onLoading.
                        int fileSize = conn.getContentLength();
                        FileOutputStream os = new FileOutputStream(file);
                        InputStream is = conn.getInputStream();
                        int total = 0;
                        byte[] buf = new byte[1024];
                        int realLength;
                        callback.onStarted();//开始下载
                        while ((realLength = is.read(buf)) != -1) {
                            os.write(buf, 0, realLength);
                            total += realLength;
                            callback.onLoading(fileSize,total,true);//正在下载 将总大小和当前已下载的大小传递出去即可
                            // The flag is checked after each chunk is written, so a cancel stops
                            // at most one 1024-byte chunk later.
                            if(!isneeddowload){
                                break;
                            }
                        }
                        // A stopped download finishes with result false, so a cancel is reported
                        // through onError(null, false), just like a non-200 status. A thrown
                        // exception gives onError(e, true).
                        result = isneeddowload;
                    } else {
                        result = false;
                        Log.e("downloadFile", "文件下载失败");
                    }
                    conn.disconnect();
                    if (result) {
                        callback.onSuccess();//下载成功
                    } else {
                        callback.onError(null,false);//下载失败
                    }
                } catch (Exception e) {
                    Log.e("downloadFile", e.toString());
                    callback.onError(e,true);//下载失败
                }
            }
        }).start();
    }

    /**
     * Sends one file as a multipart/form-data POST and logs the response. The file name is used as
     * both the part name and the filename, and each map entry is added to the same
     * Content-Disposition line as key="value", separated by "; ".
     */
    private void upLoadFile(String filePath, HashMap<String, String> map) {
        try {
            File f = new File(filePath);
            URL url = new URL("https://upload.example/uploadFile");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            // The fixed boundary "*****" must match the "--*****" lines written below; the body
            // ends with "--*****--".
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=*****");
            String fileName = f.getName();
            DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
            outputStream.writeBytes("--*****\r\n");
            StringBuilder builder = new StringBuilder();
            builder.append("Content-Disposition: form-data; name=\"");
            builder.append(fileName + "\"; filename=\"");
            builder.append(fileName + "\"; ");
            // The size is taken before the loop so the last pair gets no "; " after it, e.g. {a:
            // "1", b: "2"} gives a="1"; b="2".
            int mapSize = map.size();
            int i = 0;
            for (String key : map.keySet()) {
                builder.append(String.format("%s=\"%s\"", key, map.get(key),"utf-8"));
                if (i < mapSize - 1) {
                    builder.append("; ");
                }
                i++;
            }
            outputStream.writeBytes(builder.append("\r\n")
                    .append("Content-Type: application/octet-stream\r\n")
                    .append("\r\n").toString());
            FileInputStream fis = new FileInputStream(f);
            byte[] buf = new byte[1024];
            int realLength;
            DataInputStream inputStream = new DataInputStream(new FileInputStream(f));
            while ((realLength = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, realLength);
            }
            outputStream.writeBytes("\r\n");
            outputStream.flush();
            // The closing boundary comes after the file bytes and their CRLF, and the response
            // code is read only after the whole body has been flushed.
            outputStream.writeBytes("--*****--\r\n");
            outputStream.flush();
            fis.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                Log.e("upLoadFile", "上传成功，result--->" + streamToString(conn.getInputStream()));
            } else {
                Log.e("upLoadFile", "上传失败");
            }
        } catch (IOException e) {
            Log.e("upLoadFile", e.toString());
        }
    }

}
