/*
 * Downloads a file from a URL into the FILE_DOWNLOAD_LOCATION subfolder under
 * UpdateApkLogic.DB_PATH. It then either reports the outcome to the callback held in CacheData or
 * opens the file with a viewer chosen by its type. Both public entry points call
 * UpdateApkLogic.checkDbPath, build the folder path, and go through setFileDonwload. That method
 * rejects names that would resolve outside the folder, hands the work to Util.downloadFile, and on
 * success stores the full saved path in shared preferences under "FILE_DOWNLOAD_LOCATION".
 * openfile reads the path back from that same key, so it opens the file last saved there rather
 * than a path it is given.
 */
package cn.fenritor.vip.ui.ypk.utils.fileutiles;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.photo.ProgressDialog;
import cn.fenritor.vip.ui.ypk.updateapk.UpdateApkLogic;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.Util;

import java.io.File;
import java.io.IOException;

public class TravelLogic {

    public static final String COOKIE_KEY = "COOKIE_KEY";

    /**
     * 单纯的下载文件
     * @param context
     * @param fjlx  文件类型
     * @param url   文件根据url
     * @param name  文件名
     */
    public static void downloadFile(Context context, final String fjlx, String url, String name) {
        UpdateApkLogic.checkDbPath(context);
        File file = new File(UpdateApkLogic.DB_PATH+"/FILE_DOWNLOAD_LOCATION/"+name);
        final ProgressDialog dialog = new ProgressDialog(context);
        setFileDonwload(context,UpdateApkLogic.DB_PATH+"/FILE_DOWNLOAD_LOCATION/",name,url, "FILE_DOWNLOAD_LOCATION", new DownSuccessImpl() {
            @Override
            public void isDownLoadSuccess(boolean isSuccess) {
                dialog.dismiss();
                if (isSuccess){
                    // Success and failure both go through success(); the receiver tells them apart
                    // only by the string "ok" or "error".
                    CacheData.getInstance().callbackContext.success("ok");
                }else {
                    Toast.makeText(context,"文件下载失败",Toast.LENGTH_LONG).show();
                    CacheData.getInstance().callbackContext.success("error");
                }
            }
        });
    }

    /**
     * 根据url下载文件并打开
     * @param context
     * @param fjlx
     * @param url
     * @param name
     */
    public static void openFileByUrl(Context context, final String fjlx, String url, String name) {
        // These archive and certificate types are refused before any download starts. The match is
        // case-sensitive, unlike openfile, so "ZIP" is downloaded and only then refused by
        // openfile's fallback branch.
        if ("rar".equals(fjlx) || "zip".equals(fjlx)|| "cer".equals(fjlx)|| "jks".equals(fjlx)|| "crt".equals(fjlx)|| "p12".equals(fjlx)||"p8".equals(fjlx)) {
            Toast.makeText(context,"暂不支持打开此类文件",Toast.LENGTH_LONG).show();
            return;
        }
        UpdateApkLogic.checkDbPath(context);
        File file = new File(UpdateApkLogic.DB_PATH+"/FILE_DOWNLOAD_LOCATION/"+name);
        ProgressDialog dialog = new ProgressDialog(context);
        setFileDonwload(context,UpdateApkLogic.DB_PATH+"/FILE_DOWNLOAD_LOCATION/",name,url, "FILE_DOWNLOAD_LOCATION", new DownSuccessImpl() {
            @Override
            public void isDownLoadSuccess(boolean isSuccess) {
                dialog.dismiss();
                if (isSuccess){
                    // Only the type is passed; the path comes from the preference that
                    // setFileDonwload writes before it fires this callback.
                    openfile(context,fjlx);
                }else {
                    Toast.makeText(context,"文件下载失败",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 用于打开文件
     * @param context
     * @param stringType
     */
    private static void openfile(Context context ,String stringType) {
            Intent intent ;
            // Null when no download has ever succeeded; in that case the method does nothing and
            // shows no message.
            String openfilepath = SharedPreferencesUtils.get("FILE_DOWNLOAD_LOCATION");
            if (openfilepath!=null){
                // Matching ignores case, so "PNG" and "png" both choose the image intent; "image"
                // is accepted as a generic image type.
                if ("gif".equalsIgnoreCase(stringType)
                        || "jpeg".equalsIgnoreCase(stringType)
                        || "png".equalsIgnoreCase(stringType)
                        || "jpg".equalsIgnoreCase(stringType)
                        || "bmp".equalsIgnoreCase(stringType)
                        || "image".equalsIgnoreCase(stringType)) {
                    intent = FileUtiles.getImageFileIntent(context,openfilepath);
                }
                else if ("doc".equalsIgnoreCase(stringType)
                        || "docx".equalsIgnoreCase(stringType)) {
                    intent = FileUtiles.getWordFileIntent(context,openfilepath);
                }
                else if ("xls".equalsIgnoreCase(stringType)
                        || "xlsx".equalsIgnoreCase(stringType)) {
                    intent = FileUtiles.getExcelFileIntent(context,openfilepath);
                }
                else if ("txt".equalsIgnoreCase(stringType)) {
                    intent = FileUtiles.getTextFileIntent(context,openfilepath);
                }
                else if ("ppt".equalsIgnoreCase(stringType)) {
                    intent = FileUtiles.getPPTFileIntent(context,openfilepath);
                }
                else if("pdf".equalsIgnoreCase(stringType)){
                    intent = FileUtiles.getPdfFileIntent(context,openfilepath);
                }else if("ofd".equalsIgnoreCase(stringType)){
                    intent = FileUtiles.getOfdFileIntent(context,openfilepath);
                }else {
                    Toast.makeText(context,"暂不支持打开此类文件",Toast.LENGTH_LONG).show();
                    return;
                }
                context.startActivity(intent);
            }
    }
    /**
     * 设置文件下载
     * filesavePath：下载的文件的保存路径
     * filename 文件名字  如  1.jpg
     */
    private static void setFileDonwload(final Context context, final String filesavePath, final String filename, String url, final String sharedPreferencesKey, final DownSuccessImpl downSuccess) {
        // A name such as "../x" fails this check, and the caller's callback then receives false
        // without any network request being made.
        if (!isInsideFolder(filesavePath, filename)) {
            downSuccess.isDownLoadSuccess(false);
            return;
        }
        Util.downloadFile(filesavePath, filename, url, new DownSuccessImpl() {
            @Override
            public void isDownLoadSuccess(boolean isSuccess) {
                if (isSuccess){
                    LogUtils.e(filesavePath+filename,"----------------------onSuccess");
                    // The stored path is the folder plus the name, for example
                    // ".../FILE_DOWNLOAD_LOCATION/" + "a.pdf". The folder argument already ends
                    // with "/", so no separator is added here.
                    SharedPreferencesUtils.put(sharedPreferencesKey,filesavePath+""+filename);
                    // The preference is written before the callback runs, so openfile, called from
                    // inside the callback, sees the new path.
                    downSuccess.isDownLoadSuccess(true);
                }else {
                    downSuccess.isDownLoadSuccess(false);
                }
            }
        });
    }

    /**
     * 判断文件是否位于保存目录之内
     */
    private static boolean isInsideFolder(String folder, String filename) {
        // Canonical paths resolve ".." and symbolic links, so the check compares where the file
        // would really land.
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + filename).getCanonicalPath();
            // Suppose the folder is "/d/FILE_DOWNLOAD_LOCATION/" and the name is "../x". The
            // target becomes "/d/x", which does not start with "/d/FILE_DOWNLOAD_LOCATION/", so
            // the result is false. Adding the trailing separator also rejects sibling folders such
            // as "FILE_DOWNLOAD_LOCATION2". An empty name yields the base without its separator
            // and is rejected as well.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder, and the caller reports
            // it as a failed download.
            return false;
        }
    }
}
