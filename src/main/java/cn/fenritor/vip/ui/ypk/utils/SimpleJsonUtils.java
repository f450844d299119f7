/*
 * Serializes any object to JSON with a new Gson instance on each call.
 */
package cn.fenritor.vip.ui.ypk.utils;

import com.google.gson.Gson;

public class SimpleJsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
