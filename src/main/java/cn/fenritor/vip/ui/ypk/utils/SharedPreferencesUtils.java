/*
 * Keeps every value in one private preferences file named config. The file is fetched through
 * VeApplication.getAppContext on each call, so callers pass no Context. Strings, ints and longs
 * are stored as they are. putObject and getObject carry a Serializable value through Java
 * serialization and Base64 text, stored as a string under the same key space.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.fenritor.vip.ui.ypk.VeApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用的本地存储（SharedPreferences），配置项与运行中记录的数据都存在这里
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp() {
        return VeApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过时返回null
     */
    public static String get(String key) {
        return sp().getString(key, null);
    }

    public static void put(String key, String value) {
        // apply returns before the disk write, but a get right after already sees the new value in
        // memory.
        sp().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        // A key stored as int or long and later read with get(String) makes SharedPreferences
        // throw ClassCastException.
        sp().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /**
     * Same as put with a String.
     */
    public static void set(String key, String value) {
        put(key, value);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    /**
     * 保存可序列化对象（序列化后Base64存储）
     */
    public static void putObject(String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            // NO_WRAP keeps the text on one line. getObject decodes with the same flag.
            put(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取putObject保存的对象，未保存或读取失败时返回defValue
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String key, T defValue) {
        String str = get(key);
        if (str == null) {
            return defValue;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            // The cast is unchecked. A stored object of another type fails with ClassCastException
            // where the caller uses the result, not inside this method.
            return (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
