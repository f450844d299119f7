/*
 * Formats today's date and counts whole days between two yyyy-MM-dd strings, with a new
 * SimpleDateFormat on each call.
 */
package cn.fenritor.vip.ui.ypk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VeDate {

    /**
     * 当天日期 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        // Uses the device's default time zone, so "today" follows the phone's own clock and zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * 两个yyyy-MM-dd日期相差的天数（sj1减sj2），如昨天减今天为"-1"；日期无法解析时为""
     */
    public static String getTwoDay(String sj1, String sj2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // 按UTC计算，避免夏令时使一天不足24小时
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // Both parse to midnight UTC, so the difference is an exact multiple of 86,400,000 ms.
            // The 5th of a month minus the 3rd gives "2".
            return String.valueOf((format.parse(sj1).getTime() - format.parse(sj2).getTime()) / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            return "";
        }
    }
}
