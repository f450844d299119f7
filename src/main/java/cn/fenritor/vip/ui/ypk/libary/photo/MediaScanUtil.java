/*
 * Asks the system media scanner to index one file as a JPEG image. The constructor connects, the
 * connected callback starts the scan, and the completion callback disconnects, so creating an
 * instance runs the whole sequence.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanUtil implements MediaScannerConnection.MediaScannerConnectionClient {
    private Context mContext;
    private File file;
    private MediaScannerConnection scannerConnection;
    public MediaScanUtil(Context context, File file) {
        mContext=context;
        this.file=file;
        scannerConnection=new MediaScannerConnection(mContext,this);
        scannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scannerConnection.scanFile(file.getAbsolutePath(), "image/jpeg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        scannerConnection.disconnect();
    }
}
