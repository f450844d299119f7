/*
 * Helpers used across the app for bitmaps, files, downloads, app-store links, a GET status check,
 * resource ids and the signing-certificate check. Several methods catch their own exceptions and
 * only print them. Failure then shows as a null result, a false callback or a missing file.
 * downloadFile reports through DownSuccessImpl when the request library calls back. requestGet
 * reports through MainActivity.RequestCallBack on the thread that called it.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import cn.fenritor.vip.ui.ypk.MainActivity;
import cn.fenritor.vip.ui.ypk.VeApplication;
import cn.fenritor.vip.ui.ypk.utils.fileutiles.DownSuccessImpl;
import cn.fenritor.vip.ui.ypk.utils.fileutiles.TravelLogic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Util {

    /**
     * 正式签名证书的MD5（小写十六进制），发布版本时填写
     */
    private static final String OFFICIAL_SIGN_MD5 = "";

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality of 100. The bytes are PNG whatever the
        // bitmap came from.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress. With needRecycle true, the caller must not use bmp
        // afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * base64（可带data:image/...;base64,前缀）写成文件dir/fileName
     */
    public static void base64ToFile(Context context, String base64, String fileName, String dir) {
        // With no comma, indexOf gives -1 and the +1 makes the whole string the data.
        // data:image/png;base64,AAAA becomes AAAA.
        String data = base64.substring(base64.indexOf(",") + 1);
        // The result of mkdirs is not checked. If the directory cannot be made, opening the file
        // fails and is only printed.
        new File(dir).mkdirs();
        try {
            // decoded before the file is made, so bad base64 leaves no file behind
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载url到dir+fileName，带上保存的会话cookie；结果在主线程回调
     */
    public static void downloadFile(String dir, String fileName, String url, final DownSuccessImpl downSuccess) {
        RequestParams params = new RequestParams(url);
        // dir and fileName are joined as they are, so dir must end with a separator: dir /a/b with
        // name c.pdf saves /a/bc.pdf.
        params.setSaveFilePath(dir + fileName);
        // The stored session cookie lets the download run as the logged-in user. With none stored,
        // the request goes out without a Cookie header.
        String cookie = SharedPreferencesUtils.get(TravelLogic.COOKIE_KEY);
        if (cookie != null) {
            params.addHeader("Cookie", cookie);
        }
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                downSuccess.isDownLoadSuccess(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                downSuccess.isDownLoadSuccess(false);
            }

            // A cancelled download is reported as a failure, the same as an error.
            @Override
            public void onCancelled(CancelledException cex) {
                downSuccess.isDownLoadSuccess(false);
            }

            // Left empty, so the result is reported only from the three methods above.
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 分享图片等临时文件的保存目录（应用外部私有目录）
     */
    public static String getSDPath(Context context) {
        // Files in this app-specific directory need no storage permission.
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * 读取网络图片（http/https）或本地图片路径，失败返回null
     */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 打开应用市场的应用详情，marketPkg为null时由系统选择市场
     */
    public static void toMarket(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        // NEW_TASK lets a non-Activity context, such as the application, start the store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the market link, or marketPkg is not installed, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    /**
     * 同步GET请求，服务器返回200时回调true，否则false
     */
    public static void requestGet(String url, Map<String, String> params, MainActivity.RequestCallBack callBack) {
        // Runs on the calling thread and blocks for up to the two 5-second timeouts. On the main
        // thread, Android throws NetworkOnMainThreadException, which is caught here and gives
        // false.
        boolean ok = false;
        try {
            StringBuilder sb = new StringBuilder(url);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Only exactly 200 counts as success. 204, any error code or any exception gives
            // false.
            ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every path, so the callback runs exactly once per call.
        callBack.execut(ok);
    }

    /**
     * 校验应用签名证书是否为正式证书
     */
    public static boolean checkSign() {
        Context context = VeApplication.getAppContext();
        try {
            // Each signing certificate of the installed package is checked, and one match is
            // enough.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                // The comparison is an exact string match, so OFFICIAL_SIGN_MD5 must be in the
                // same form MD5.getMessageDigest returns.
                if (MD5.getMessageDigest(signature.toByteArray()).equals(OFFICIAL_SIGN_MD5)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        // The URI string that insertImage returns is not passed on to the caller.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
    }

    public static int getResourceId(Context context, String type, String name) {
        // The lookup is by name at run time and gives 0 when nothing matches. Type drawable with
        // name logo gives the id of R.drawable.logo.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
