/*
 * Thin Log wrappers, plus storage for navigation track files in the app's private file directory.
 * Each point is appended as one UTF-8 line. Files for one navigation share the prefix data_<id>_,
 * and reading or deleting gathers every matching name sorted by name. I/O errors are printed and
 * swallowed, so a write can be lost without notice and a read returns whatever lines came before
 * the failure.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日志输出，以及导航轨迹文件（应用私有目录下的data_<navigationId>_<时间>.txt，每行一个点）的读写
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 追加一行到导航文件
     */
    public static void logNavigationToFile(Context context, String fileName, String line) {
        // MODE_APPEND creates the file if it is missing and writes to its end; try-with-resources
        // closes the writer even when the write fails.
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_APPEND), "UTF-8")) {
            writer.write(line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取导航文件的所有行，文件不存在时为空列表
     */
    public static List<String> readTextFileTwo(Context context, String fileName) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }

    /**
     * 该导航所有文件的所有行，按文件时间先后
     */
    public static String[] getAllFileData(Context context, String navigationId) {
        List<String> lines = new ArrayList<>();
        // Lines are joined file by file in sorted name order; with no matching files the result is
        // an empty array.
        for (String name : navigationFiles(context, navigationId)) {
            lines.addAll(readTextFileTwo(context, name));
        }
        return lines.toArray(new String[0]);
    }

    public static void deleteFile(Context context, String name) {
        context.deleteFile(name);
    }

    public static void deleteAllFile(Context context, String navigationId) {
        for (String name : navigationFiles(context, navigationId)) {
            context.deleteFile(name);
        }
    }

    private static List<String> navigationFiles(Context context, String navigationId) {
        List<String> names = new ArrayList<>();
        for (String name : context.fileList()) {
            // The trailing underscore keeps id 1 from matching files of id 12.
            if (name.startsWith("data_" + navigationId + "_")) {
                names.add(name);
            }
        }
        // 文件名中的时间为yyyyMMddHHmmss，按名称排序即按时间排序
        Collections.sort(names);
        return names;
    }
}
