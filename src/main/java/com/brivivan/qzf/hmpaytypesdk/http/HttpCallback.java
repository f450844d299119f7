/*
 * Receives either the response body text or the exception from one request, as HttpRequest
 * delivers them.
 */
package com.brivivan.qzf.hmpaytypesdk.http;

/**
 * 网络请求结果，在主线程回调。
 */
public interface HttpCallback {
    void onSuccess(String resp);

    void onError(Exception e);
}
