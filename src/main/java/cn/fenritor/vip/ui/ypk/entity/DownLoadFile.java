package cn.fenritor.vip.ui.ypk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 断点续传下载：把 loadUrl 的文件分 threadCount 段下载到 filePath。每段下到的位置记在
 * "download_file" 偏好里（键为 loadUrl + 段号），下载再开始时用 Range 请求从那里接着下。
 * 监听器的方法都在下载线程里调用。
 */
public class DownLoadFile {
    private final SharedPreferences sp;
    private final String loadUrl;
    private final String filePath;
    private final int threadCount;
    private DownLoadListener mListener;
    /** 每次开始、暂停、取消都加一，旧的下载线程见到新值就停下 */
    private volatile int generation;
    private volatile boolean paused;

    public DownLoadFile(Context context, String loadUrl, String filePath, int threadCount) {
        this.sp = context.getSharedPreferences("download_file", Context.MODE_PRIVATE);
        this.loadUrl = loadUrl;
        this.filePath = filePath;
        this.threadCount = threadCount;
    }

    public void setOnDownLoadListener(DownLoadListener listener) {
        mListener = listener;
    }

    /** 开始下载；正在下载时停掉重来，已记下的进度接着用 */
    public void downLoad() {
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
            HttpURLConnection conn = open(null);
            int code = conn.getResponseCode();
            long fileSize = conn.getContentLengthLong();
            conn.disconnect();
            if (code != HttpURLConnection.HTTP_OK || fileSize <= 0) {
                throw new IOException("HTTP " + code);
            }
            RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
            raf.setLength(fileSize);
            raf.close();
            if (current != generation) {
                return;
            }
            if (mListener != null) mListener.onStarted();
            AtomicLong done = new AtomicLong();
            long block = fileSize / threadCount;
            Part[] parts = new Part[threadCount];
            for (int i = 0; i < threadCount; i++) {
                long start = i * block;
                long from = sp.getLong(loadUrl + i, start);
                done.addAndGet(from - start);
                parts[i] = new Part(current, i, from, i == threadCount - 1 ? fileSize : start + block, fileSize, done);
                parts[i].start();
            }
            boolean ok = true;
            for (Part part : parts) {
                part.join();
                ok &= part.ok;
            }
            if (current == generation && mListener != null) {
                if (ok) mListener.onComplete();
                else mListener.onFailure();
            }
        } catch (Exception e) {
            if (current == generation && mListener != null) mListener.onFailure();
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(loadUrl).openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(5 * 1000);
        if (range != null) conn.setRequestProperty("Range", range);
        return conn;
    }

    /** 一段的下载线程：从 from 下到 to（不含） */
    private class Part extends Thread {
        private final int current, index;
        private long from;
        private final long to, fileSize;
        private final AtomicLong done;
        boolean ok;

        Part(int current, int index, long from, long to, long fileSize, AtomicLong done) {
            this.current = current;
            this.index = index;
            this.from = from;
            this.to = to;
            this.fileSize = fileSize;
            this.done = done;
        }

        @Override
        public void run() {
            try {
                if (from < to) {
                    HttpURLConnection conn = open("bytes=" + from + "-" + (to - 1));
                    int code = conn.getResponseCode();
                    // 服务器不认 Range 时只有从头下才能用它整个的回答
                    if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && from == 0)) {
                        throw new IOException("HTTP " + code);
                    }
                    InputStream in = conn.getInputStream();
                    RandomAccessFile raf = new RandomAccessFile(filePath, "rw");
                    raf.seek(from);
                    byte[] buf = new byte[8192];
                    int len;
                    while (current == generation && from < to && (len = in.read(buf)) != -1) {
                        raf.write(buf, 0, len);
                        from += len;
                        sp.edit().putLong(loadUrl + index, from).apply();
                        if (mListener != null) mListener.getProgress(fileSize, done.addAndGet(len));
                    }
                    raf.close();
                    conn.disconnect();
                }
                ok = from >= to;
            } catch (IOException e) {
                ok = false;
            }
        }
    }

    public interface DownLoadListener {
        void onStarted();

        void getProgress(long fileSize, long current);

        void onComplete();

        void onFailure();
    }
}
