// Stand-in for the CMCC number sign-in SDK's GenLoginPageInListener: the auth page was opened.
package com.cmic.gen.sdk.view;

import org.json.JSONObject;

public interface GenLoginPageInListener {
    void onLoginPageInComplete(String code, JSONObject jsonObj);
}
