// Stand-in for the CMCC number sign-in SDK's GenLoginClickListener: the login button's start and end.
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenLoginClickListener {
    void onLoginClickStart(Context context, JSONObject jObj);

    void onLoginClickComplete(Context context, JSONObject jObj);
}
