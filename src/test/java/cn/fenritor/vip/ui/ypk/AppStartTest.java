/*
 * Robolectric tests that start MainActivity from its launcher intent and check the first screen
 * and a few bridge calls. BridgeTestBase runs the main looper and sends Native_* calls through
 * commonTools the way the page does. The tests then read the plugin results it records.
 */
package cn.fenritor.vip.ui.ypk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends BridgeTestBase {

    @Test
    public void launcherStartShowsTheWebContainerWithTheLaunchPage() {
        // create alone skips start and resume, which is enough to see what onCreate loads.
        activity = Robolectric.buildActivity(MainActivity.class, launcher()).create().get();
        idle();
        SystemWebView web = activity.findViewById(R.id.cordovaWebView);
        assertFalse(activity.isFinishing());
        // The first URL loaded must be the bundled index page, and the error layout must stay
        // hidden.
        assertEquals("https://localhost/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.main_error_layout).getVisibility());
    }

    @Test
    public void startPageThatCannotBeReachedIsTriedAgainUntilTheNoNetworkDialog() throws Exception {
        // With this COMPID stored, the start page is expected to fail to load, which leads to the
        // retries the test waits through.
        SharedPreferencesUtils.put(PropertiesUtil.COMPID, "HAJJ");
        startApp();
        // Runs posted main-thread work every 20 ms until a dialog shows or 20 seconds pass. If
        // none shows, shownDialog returns null and the next line fails.
        for (long end = System.currentTimeMillis() + 20000; shownDialog() == null && System.currentTimeMillis() < end; Thread.sleep(20)) idle();
        assertEquals("无网络连接", ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void localStorageSetThenGetAnswersTheStoredValue() throws Exception {
        startApp();
        // A set sends no message back, and the get that follows must return the stored value.
        assertTrue(call("Native_LocalStorage", "{\"type\":\"set\",\"key\":\"token\",\"value\":\"abc\"}").messages.isEmpty());
        assertEquals("abc", call("Native_LocalStorage", "{\"type\":\"get\",\"key\":\"token\"}").last());
    }

    @Test
    public void cordovaConfigCarriesTheShippedSettings() throws Exception {
        startApp();
        // A null payload sends the name alone, so args holds one element.
        Answer answer = call("Native_GetCordovaConfig", null);
        assertEquals("OK", answer.statuses.get(0));
        // The last message is the config as JSON text. sfyysd 1 has to match the value in the
        // bundled config.properties.
        JSONObject config = new JSONObject(answer.last());
        assertEquals("android", config.getString("onlinePlatform"));
        assertEquals("1", config.getString("sfyysd"));
    }
}
