/*
 * Robolectric tests drive the app's native bridge the way the H5 page does. Each test starts the
 * app, sends Native_* calls with JSON payloads through call, and checks what follows: callbacks,
 * shared preferences, views, toasts, started intents and provider traffic. The class-level Config
 * installs the LoadedUrls shadow, which records every URL passed to WebView.loadUrl in one static
 * list, so tests can read the javascript: calls the app pushes into the page. Provider answers
 * calendar and launcher queries with fixed rows and records the extras of call(). Small helpers
 * build the fingerprint and navigation payloads and read view state.
 */
package cn.fenritor.vip.ui.ypk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.fenritor.vip.ui.ypk.activity.ThirdWebviewNormalActivity;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.VeDate;
import cn.fenritor.vip.ui.ypk.utils.ZhiwenYzLogic;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Routes loadUrl of every WebView in these tests through LoadedUrls, so lastUrl can see what the
 * app sent to the page.
 */
@Config(shadows = RestBridgeTest.LoadedUrls.class)
public class RestBridgeTest extends BridgeTestBase {

    /** Keeps every URL a web view loads, in order. */
    @Implements(WebView.class)
    public static class LoadedUrls extends ShadowWebView {
        /**
         * Static, so entries from earlier calls and tests in the same run stay until the list is
         * cleared; lastUrl reads the newest.
         */
        static final List<String> urls = new ArrayList<>();

        /**
         * Robolectric sends WebView.loadUrl(String) here; calling super keeps ShadowWebView's own
         * bookkeeping of the last loaded URL.
         */
        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    /** Stands in for the calendar and launcher providers: a query takes the rows put for its URI, call() keeps its extras. */
    public static class Provider extends ContentProvider {
        /**
         * Each row is {_id, title}; empty by default, so a query returns a cursor with no rows.
         */
        Object[][] rows = {};
        /**
         * Extras of the most recent call(); null until call() runs.
         */
        Bundle called;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor ignores uri, projection and selection, so every query gets the same rows
            // in the same order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title"});
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public Bundle call(String method, String arg, Bundle extras) { called = extras; return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Every insert reports row id 1 appended to the URI, which the reminder test reads back as
         * event_id.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        /**
         * Every delete reports one row removed.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Closes the func string and appends the member fields, so fingerprint("X") sends
     * {"func":"X","isUseMobile":"1","member":{"clkid":"c1","hyid":"h1"}}.
     */
    static final String MEMBER = "\",\"isUseMobile\":\"1\",\"member\":{\"clkid\":\"c1\",\"hyid\":\"h1\"}}";
    /**
     * Set by enrollFingerprint and null before it, so steps that drive the sensor must come after
     * enrolment.
     */
    ShadowFingerprintManager sensor;

    /**
     * Returns only the last message at the time of the call; checks that wait on the sensor keep
     * the Answer instead and read it afterwards.
     */
    String fingerprint(String func) throws Exception {
        return call("Native_FingerPrints", "{\"func\":\"" + func + MEMBER).last();
    }

    /**
     * Makes the device fingerprint-capable: it sets the feature flag, reports the hardware as
     * detected, enrolls one print and marks the keyguard as secure. Before this, CheckSupport
     * reports support 0.
     */
    void enrollFingerprint() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
    }

    /**
     * Gives View.VISIBLE, INVISIBLE or GONE, and throws NullPointerException if the id is not in
     * the activity's layout.
     */
    int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * more must begin with a comma. For example, nav("setTitle", ",\"title\":\"Hi\"") sends
     * {"methodName":"setTitle","title":"Hi"}. The Answer is dropped.
     */
    void nav(String method, String more) throws Exception {
        call("Native_Navigation", "{\"methodName\":\"" + method + "\"" + more + "}");
    }

    /**
     * Throws IndexOutOfBoundsException if no URL has been loaded yet.
     */
    static String lastUrl() {
        return LoadedUrls.urls.get(LoadedUrls.urls.size() - 1);
    }

    @Test
    public void fingerprintSupportSaveDeleteAndVerify() throws Exception {
        startApp();
        // Before enrolment the device reports no support, and plain validation answers 0 straight
        // away.
        assertEquals("{\"support\":\"0\",\"open\":\"0\"} 0", fingerprint("CheckSupport") + " " + fingerprint("FingerprintValid"));
        enrollFingerprint();
        assertEquals("{\"support\":\"1\",\"open\":\"0\"}", fingerprint("CheckSupport"));
        // After enrolment but before any save, the pay check answers 2 straight away.
        assertEquals("2", fingerprint("FingerprintValid_Pay"));
        // Saving twice for the same member leaves one entry in ZWKQLOGINLIST, so repeated saves do
        // not pile up.
        fingerprint("SaveFingerPrint");
        fingerprint("SaveFingerPrint");
        assertEquals(1, SharedPreferencesUtils.<List<?>>getObject("ZWKQLOGINLIST", null).size());
        assertEquals("{\"support\":\"1\",\"open\":\"1\"}", fingerprint("CheckSupport"));

        // With a fingerprint saved, validation waits on the sensor and shows the prompt dialog, so
        // the Answer is kept and read only after authentication.
        Answer valid = call("Native_FingerPrints", "{\"func\":\"FingerprintValid" + MEMBER);
        assertEquals("请验证指纹以开启指纹支付...", text(ShadowDialog.getLatestDialog().findViewById(R.id.yz_zhiwen_dialog_layout_zwnotice)));
        sensor.authenticationSucceeds();
        // Advances the main looper 200 ms so that work posted or delayed after the success runs
        // before the answer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("1", valid.last());
        Answer pay = call("Native_FingerPrints", "{\"func\":\"FingerprintValid_Pay" + MEMBER);
        // Two failures send nothing; the third answers 2, the same three-failure limit the next
        // test checks.
        sensor.authenticationFails();
        sensor.authenticationFails();
        assertTrue(pay.messages.isEmpty());
        sensor.authenticationFails();
        assertEquals("[2]", pay.messages.toString());

        // Deleting the saved fingerprint sets open back to 0 while support stays 1.
        fingerprint("DeleteFingerPrint");
        assertEquals("{\"support\":\"1\",\"open\":\"0\"}", fingerprint("CheckSupport"));
    }

    @Test
    public void threeFailuresInADayFreezeAndTheNextDayStartsAgain() throws Exception {
        startApp();
        ZhiwenYzLogic logic = ZhiwenYzLogic.getInstance();
        // The first two failures return false and the third returns true. The count is stored
        // under ZWDJSJ as today's date, a comma and the count.
        assertEquals("false false true", logic.onAuthenticateFailed() + " " + logic.onAuthenticateFailed() + " " + logic.onAuthenticateFailed());
        String today = VeDate.getStringDateShort();
        assertEquals(today + ",3", SharedPreferencesUtils.get("ZWDJSJ"));
        // Back-dating the stored record to an earlier day makes the next failure start a fresh
        // count at 1 and return false.
        SharedPreferencesUtils.put("ZWDJSJ", "2000-01-01,3");
        assertFalse(logic.onAuthenticateFailed());
        assertEquals(today + ",1", SharedPreferencesUtils.get("ZWDJSJ"));
    }

    @Test
    public void localNotificationAddsUpdatesAndDeletesCalendarEvents() throws Exception {
        startApp();
        String add = "{\"opt\":\"I\",\"lzbt\":\"Trip\",\"lznr\":\"Go\",\"lzsj\":\"25-03-01 09:30:00\"}";
        // The first request has no calendar permission. Answering request code 985 with both
        // permissions denied (-1) shows the refusal toast.
        call("Native_LocalNotification", add);
        activity.onRequestPermissionsResult(985, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new int[]{-1, -1});
        assertEquals("您拒绝了日历权限，提醒功能将不能正常使用，您可以去设置页面重新授权", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        Provider calendar = Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);
        // The cursor yields row 5 first. It serves both as the calendar the event is inserted into
        // and as the event found by title for the later update and delete.
        calendar.rows = new Object[][]{{5, "Trip"}, {6, "Other"}};
        call("Native_LocalNotification", add);
        ContentValues event = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("Trip Go 5", event.get("title") + " " + event.get("description") + " " + event.get("calendar_id"));
        // The second insert carries event_id 1, the id Provider.insert handed back for the event.
        assertEquals(1L, resolver.getInsertStatements().get(1).getContentValues().get("event_id"));
        // Update looks the event up by its old title lzybt and inserts a new event titled Trip2 as
        // the third insert.
        call("Native_LocalNotification", "{\"opt\":\"U\",\"lzybt\":\"Trip\",\"lzbt\":\"Trip2\",\"lznr\":\"Go\",\"lzsj\":\"25-03-02 09:30:00\"}");
        assertEquals("Trip2", resolver.getInsertStatements().get(2).getContentValues().get("title"));
        call("Native_LocalNotification", "{\"opt\":\"D\",\"lzbt\":\"Trip\"}");
        // The update and the delete each remove event 5, the row found for title Trip, so the
        // deleted URI list holds Events/5 twice.
        assertEquals("[" + CalendarContract.Events.CONTENT_URI + "/5, " + CalendarContract.Events.CONTENT_URI + "/5]", resolver.getDeletedUris().toString());
    }

    @Test
    public void navigationMethodsChangeTheTitleBarsAndPopWindowOpensAPage() throws Exception {
        startApp();
        int top1 = R.id.open_web_url_activity_top1_layout, top2 = R.id.open_web_url_activity_top2_layout;
        // isTransparent 0 shows the first title bar and hides the second, 1 swaps them, and
        // hideNav hides both.
        nav("showNav", ",\"isTransparent\":\"0\"");
        assertEquals(View.VISIBLE + " " + View.GONE, shown(top1) + " " + shown(top2));
        nav("showNav", ",\"isTransparent\":\"1\"");
        assertEquals(View.GONE + " " + View.VISIBLE, shown(top1) + " " + shown(top2));
        nav("hideNav", "");
        assertEquals(View.GONE + " " + View.GONE, shown(top1) + " " + shown(top2));
        nav("setTitle", ",\"title\":\"Hi\"");
        // bgcolor ff0000 is read as RGB with full alpha, so the first bar's color becomes
        // 0xffff0000.
        nav("setNav_bgcolor", ",\"bgcolor\":\"ff0000\"");
        assertEquals("Hi " + 0xffff0000, text(activity.findViewById(R.id.open_web_url_activity_title)) + " "
                + ((ColorDrawable) activity.findViewById(top1).getBackground()).getColor());
        // After both calls the right-hand text layout still shows its text and the right image
        // stays hidden, so the later left-hand call does not undo the right-hand one.
        nav("showCloseImg", ",\"closeImgPosition\":\"right\",\"backUrl\":\"\",\"text\":\"关闭\"");
        nav("showCloseImg", ",\"closeImgPosition\":\"left\",\"backUrl\":\"\",\"text\":\"\"");
        assertEquals(View.VISIBLE + " " + View.GONE + " 关闭", shown(R.id.open_web_url_activity_right_close_text_layout) + " "
                + shown(R.id.open_web_url_activity_right_close_img) + " " + text(activity.findViewById(R.id.open_web_url_activity_right_close_textview)));
        // With backUrl empty, clicking the close image loads the address stored under NAMESPACE.
        activity.findViewById(R.id.open_web_url_activity_close_img).performClick();
        assertEquals(SharedPreferencesUtils.get(PropertiesUtil.NAMESPACE), lastUrl());
        nav("hideCloseImg", "");
        assertEquals(View.GONE, shown(R.id.open_web_url_activity_close_img) | shown(R.id.open_web_url_activity_right_close_text_layout));
        nav("showNav", ",\"isTransparent\":\"0\"");
        activity.loadUrl("http://tenant.service.example:8081/fcapp/home");
        // With the tenant home page loaded, clicking the back image hides the first title bar.
        activity.findViewById(R.id.open_web_url_activity_back_img).performClick();
        assertEquals(View.GONE, shown(top1));

        nav("popWindow", ",\"url\":\"https://s.example/w\",\"title\":\"W\",\"isTransparent\":\"0\",\"bgcolor\":\"00ff00\"");
        // popWindow starts ThirdWebviewNormalActivity with url, title, isTransparent and bgcolor
        // passed as string extras.
        Intent window = nextStarted();
        assertEquals(ThirdWebviewNormalActivity.class.getName() + " https://s.example/w W 0 00ff00", window.getComponent().getClassName() + " "
                + window.getStringExtra("url") + " " + window.getStringExtra("title") + " " + window.getStringExtra("isTransparent") + " " + window.getStringExtra("bgcolor"));
        // Building that activity from the captured intent loads the url and shows the title, and
        // its back button finishes it.
        ThirdWebviewNormalActivity opened = Robolectric.buildActivity(ThirdWebviewNormalActivity.class, window).setup().get();
        assertEquals("https://s.example/w W", lastUrl() + " " + text(opened.findViewById(R.id.third_webview_normal_title)));
        opened.findViewById(R.id.third_webview_normal_back).performClick();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void backKeyPushBadgeClipboardMarketAndErrorOverlay() throws Exception {
        startApp();
        back();
        // the page has the key: its androidBackAction, and no exit prompt
        assertTrue(lastUrl().startsWith("javascript:androidBackAction('11"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once ifActive is 1 the app handles the back key itself and asks for a second press
        // before exiting.
        call("Native_HandleBackActive", "{\"ifActive\":\"1\"}");
        back();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());

        // The stored registration id and message are delivered when the page reports ready. The
        // quote in m'1 is escaped as \' in the javascript: call, and the stored message is emptied
        // afterwards.
        SharedPreferencesUtils.put(PropertiesUtil.JPUSH_RID, "ADM_r1");
        SharedPreferencesUtils.put(PropertiesUtil.JPUSH_DATA, "m'1");
        // Cleared so the assertion sees exactly the three calls this step makes, in order.
        LoadedUrls.urls.clear();
        call("Native_PushFisnish", null);
        assertEquals("[javascript:registIDReceiveSuccess('ADM_r1'), javascript:sendMessageContent('m\\'1'), javascript:openMessage('')]", LoadedUrls.urls.toString());
        assertEquals("", SharedPreferencesUtils.get(PropertiesUtil.JPUSH_DATA));
        // A push that arrives as a new intent: the bclr value it's \ ok inside n_extras reaches
        // the page as it\'s \\ ok, with the quote escaped and the backslash doubled, and
        // openMessage comes last.
        controller.newIntent(new Intent().putExtra("JMessageExtra", "{\"n_extras\":{\"bclr\":\"it's \\\\ ok\"}}"));
        idle();
        assertTrue(LoadedUrls.urls.contains("javascript:sendMessageContent('it\\'s \\\\ ok')"));
        assertEquals("javascript:openMessage('')", lastUrl());

        // A provider registered under the launcher settings authority receives the badge call; its
        // extras carry the count 7 and the MainActivity class name.
        Provider launcher = Robolectric.setupContentProvider(Provider.class, "com.huawei.android.launcher.settings");
        call("Native_GetBadgeNum", "{\"wdNum\":7}");
        assertEquals("7 " + MainActivity.class.getName(), launcher.called.getInt("badgenumber") + " " + launcher.called.getString("class"));

        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("l", "copied"));
        assertEquals("copied", call("Native_GetClipboardContent", null).last());
        call("Native_OpenThirdApp", "{\"scene\":\"toAppMarket\"}");
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted().getDataString());

        // Error -2 shows the error overlay with the failed URL in its text. Clicking reload hides
        // the overlay and loads the local index page.
        activity.onReceivedError(-2, "net::ERR_NAME_NOT_RESOLVED", "http://bad.example/x");
        idle();
        assertEquals(View.VISIBLE, shown(R.id.main_error_layout));
        assertTrue(text(activity.findViewById(R.id.main_error_text2)).contains("http://bad.example/x"));
        activity.findViewById(R.id.main_error_reload).performClick();
        assertEquals(View.GONE + " https://localhost/index.html", shown(R.id.main_error_layout) + " " + lastUrl());
    }

    @Test
    public void partnerStartSignsInWithItsExtrasEncodedOnceThePageIsReady() throws Exception {
        startApp();
        SharedPreferencesUtils.put(PropertiesUtil.COMPID, "DOOSAN");
        SharedPreferencesUtils.put(PropertiesUtil.NAMESPACE, "https://t.example/fcapp");
        controller.newIntent(new Intent().putExtra("username", "a b").putExtra("password", "p&w#+1").putExtra("ddbh", "D 1"));
        call("Native_PushFisnish", null);
        assertTrue(lastUrl().startsWith("https://t.example/fcopen/fcsso?sign="));
        // Each extra is percent-encoded: space becomes %20, & becomes %26, # becomes %23 and +
        // becomes %2B.
        assertTrue(lastUrl().endsWith("&username=a%20b&password=p%26w%23%2B1&ddbh=D%201"));
    }
}
