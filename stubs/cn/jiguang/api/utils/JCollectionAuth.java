// Stand-in for the JPush (Jiguang) SDK's JCollectionAuth: the stand-in collects nothing, so the
// consent given is only accepted.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
