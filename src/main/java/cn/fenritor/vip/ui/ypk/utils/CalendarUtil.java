/*
 * Finds a calendar the app may write events to, creating a local one owned by the app's package if
 * none exists. The lookup queries the calendar provider for calendars with at least contributor
 * access and takes the first row's id. The insert goes through a sync-adapter URI, which the
 * provider requires for creating calendars. Calendar permissions must be granted first, or the
 * provider throws a SecurityException.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 日历账户：取可写入的日历id，没有时添加一个本地日历
 */
public class CalendarUtil {

    /**
     * @return 日历id，无法获取或添加时返回-1
     */
    public static int checkAndAddCalendarAccount(Context context) {
        int calId = checkCalendarAccount(context);
        // Zero is a valid id, so only a negative value means no calendar was found.
        if (calId >= 0) {
            return calId;
        }
        // After a successful insert the query runs again to read the new calendar's id; a failed
        // insert yields -1.
        return addCalendarAccount(context) ? checkCalendarAccount(context) : -1;
    }

    // 查询已有的可写日历，返回第一个的id
    private static int checkCalendarAccount(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, null,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // moveToFirst is false for an empty result, which gives -1; the finally block closes
            // the cursor on every path.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID)) : -1;
        } finally {
            cursor.close();
        }
    }

    // 添加以本应用包名为账户的本地日历
    private static boolean addCalendarAccount(Context context) {
        String account = context.getPackageName();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access ranks above contributor, so the follow-up lookup matches this new calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        return context.getContentResolver().insert(uri, values) != null;
    }
}
