// Stand-in for the Lark SSO SDK's CallBackData: the code (or error code) Feishu answered.
package com.ss.android.larksso;

public class CallBackData {
    public String code;
    public String codeVerifier;

    public CallBackData(String code, String codeVerifier) {
        this.code = code;
        this.codeVerifier = codeVerifier;
    }
}
