// Stand-in for the Lark SSO SDK's IGetDataCallback: Feishu's answer to a sign-in request.
package com.ss.android.larksso;

public interface IGetDataCallback {
    void onSuccess(CallBackData callbackData);

    void onError(CallBackData callbackData);
}
