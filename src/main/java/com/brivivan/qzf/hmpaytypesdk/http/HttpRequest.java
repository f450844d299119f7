/*
 * A Runnable that POSTs a JSON string and hands back the response body. It is meant to run off the
 * main thread, for example on HttpExecutor.executor. run writes params as the UTF-8 body and reads
 * the whole response into memory. It then posts either onSuccess or onError to the activity's UI
 * thread, never both.
 */
package com.brivivan.qzf.hmpaytypesdk.http;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST 一段 JSON 到 url，在主线程把应答交给 callback。
 */
public class HttpRequest implements Runnable {

    private final String url;
    private final String params;
    private final Activity activity;
    private final HttpCallback callback;

    public HttpRequest(String url, String params, Activity activity, HttpCallback callback) {
        this.url = url;
        this.params = params;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The charset named here matches the UTF-8 bytes written below.
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            // getInputStream throws for status 400 and above, so those responses go to onError and
            // their body is not read.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // Decoding waits until all bytes are in, so a multi-byte UTF-8 character split across
            // two 1024-byte reads stays whole.
            final String resp = bytes.toString("UTF-8");
            // runOnUiThread posts to the UI thread, or runs at once if already there, so the
            // callback may touch views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(resp);
                }
            });
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }
}
