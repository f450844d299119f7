// Stand-in for the QQ open SDK's IUiListener: QQ's answer to a request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
