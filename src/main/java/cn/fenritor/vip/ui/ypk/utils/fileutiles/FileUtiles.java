package cn.fenritor.vip.ui.ypk.utils.fileutiles;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 打开下载文件的 Intent：FileProvider 地址（授权名为包名）加上文件类型的 MIME
 */
public class FileUtiles {

    public static Intent getImageFileIntent(Context context, String path) {
        return getViewIntent(context, path, "image/*");
    }

    public static Intent getWordFileIntent(Context context, String path) {
        return getViewIntent(context, path, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, String path) {
        return getViewIntent(context, path, "application/vnd.ms-excel");
    }

    public static Intent getTextFileIntent(Context context, String path) {
        return getViewIntent(context, path, "text/plain");
    }

    public static Intent getPPTFileIntent(Context context, String path) {
        return getViewIntent(context, path, "application/vnd.ms-powerpoint");
    }

    public static Intent getPdfFileIntent(Context context, String path) {
        return getViewIntent(context, path, "application/pdf");
    }

    public static Intent getOfdFileIntent(Context context, String path) {
        return getViewIntent(context, path, "application/ofd");
    }

    private static Intent getViewIntent(Context context, String path, String mime) {
        // The authority is the package name, so the manifest's FileProvider must declare that
        // authority and a path that covers the file. Otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting from a non-Activity context. GRANT_READ_URI_PERMISSION gives
        // the chosen viewer temporary read access to this URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Set together because setData alone clears the type and setType alone clears the data.
        intent.setDataAndType(uri, mime);
        return intent;
    }
}
