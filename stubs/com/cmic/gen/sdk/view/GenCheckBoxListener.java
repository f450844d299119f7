// Stand-in for the CMCC number sign-in SDK's GenCheckBoxListener: login pressed while the privacy box
// is not checked.
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenCheckBoxListener {
    void onLoginClick(Context context, JSONObject jObj);
}
