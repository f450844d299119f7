// Stand-in for the CMCC number sign-in SDK's GenTokenListener: the answer to loginAuth.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject jObj);
}
