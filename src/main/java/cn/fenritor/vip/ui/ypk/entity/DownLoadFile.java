/*
 * Downloads one url to a file, and tags each download thread with a generation number so that only
 * the newest thread writes, saves progress and reports. Each start, pause or cancel bumps the
 * number. An older thread then finishes its current buffer and exits without calling the listener.
 */
package cn.fenritor.vip.ui.ypk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载：一个线程把 loadUrl 的文件下载到 filePath（threadCount 不用）。下到的位置记在
 * "download_file" 偏好里（键为 loadUrl），下载再开始时用 Range 请求从那里接着下。
 * 监听器的方法都在下载线程里调用。
 */
public class DownLoadFile {
    private final SharedPreferences sp;
    private final String loadUrl;
    private final String filePath;
    private DownLoadListener mListener;
    /** 每次开始、暂停、取消都加一，旧的下载线程见到新值就停下 */
    private volatile int generation;
    private volatile boolean paused;

    public DownLoadFile(Context context, String loadUrl, String filePath, int threadCount) {
        this.sp = context.getSharedPreferences("download_file", Context.MODE_PRIVATE);
        this.loadUrl = loadUrl;
        this.filePath = filePath;
    }

    public void setOnDownLoadListener(DownLoadListener listener) {
        mListener = listener;
    }

    /** 开始下载；正在下载时停掉重来，已记下的进度接着用 */
    public void downLoad() {
        // The thread captures this value; any later start, pause or cancel makes its loop
        // condition false.
        final int current = ++generation;
        paused = false;
        new Thread() {
            @Override
            public void run() {
                load(current);
            }
        }.start();
    }

    /** 暂停，进度留在偏好里 */
    public void onPause() {
        generation++;
        paused = true;
    }

    /** 暂停后从停下的地方继续 */
    public void onStart() {
        if (paused) {
            downLoad();
        }
    }

    /** 停止并丢掉进度和已下的文件 */
    public void cancel() {
        generation++;
        paused = false;
        sp.edit().clear().apply();
        new File(filePath).delete();
    }

    private void load(int current) {
        try {
            // 0 when nothing was saved, so a first download asks for "bytes=0-", the whole file.
            long from = sp.getLong(loadUrl, 0);
            HttpURLConnection conn = (HttpURLConnection) new URL(loadUrl).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setRequestProperty("Range", "bytes=" + from + "-");
            int code = conn.getResponseCode();
            // 服务器不认 Range 时回答整个文件，从头写
            if (code == HttpURLConnection.HTTP_OK) from = 0;
            else if (code != HttpURLConnection.HTTP_PARTIAL) throw new IOException("HTTP " + code);
            // A partial reply's length covers only the rest of the file, e.g. from 1000 and 4000
            // bytes sent give fileSize 5000.
            long fileSize = from + conn.getContentLength();
            mListener.onStarted();
            InputStream in = conn.getInputStream();
            RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
            // Sizes the file to its full length first, so the write at offset from lands inside
            // it.
            raf.setLength(fileSize);
            raf.seek(from);
            byte[] buf = new byte[8192];
            int len;
            // The generation check comes before each read, so a pause stops the thread within one
            // 8192-byte buffer.
            while (current == generation && (len = in.read(buf)) != -1) {
                raf.write(buf, 0, len);
                from += len;
                // Progress is saved after every buffer, so a restart resumes from the last byte
                // written.
                sp.edit().putLong(loadUrl, from).apply();
                mListener.getProgress(fileSize, from);
            }
            raf.close();
            conn.disconnect();
            // A superseded thread reports nothing; when the stream ends short of fileSize,
            // onFailure fires instead of onComplete.
            if (current == generation) {
                if (from == fileSize) mListener.onComplete();
                else mListener.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network errors, HTTP codes other than 200 or 206, and file errors all end here.
            if (current == generation) mListener.onFailure();
        }
    }

    public interface DownLoadListener {
        void onStarted();

        void getProgress(long fileSize, long current);

        void onComplete();

        void onFailure();
    }
}
