package cn.fenritor.vip.ui.ypk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher intent and plays the H5 page: bridge calls go to commonTools as cordova.exec sends them. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** What the plugin answered on one callback: each result's status name and message, in order. */
    public static class Answer extends CallbackContext {
        public final List<String> statuses = new ArrayList<>();
        public final List<String> messages = new ArrayList<>();

        public Answer() {
            super("page", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            statuses.add(PluginResult.Status.values()[result.getStatus()].name());
            messages.add(result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage());
        }

        public String last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    protected static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.fenritor.vip.ui.ypk", MainActivity.class.getName());
    }

    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected CordovaPlugin bridge() {
        SystemWebView web = activity.findViewById(R.id.cordovaWebView);
        return web.getCordovaWebView().getPluginManager().getPlugin("commonTools");
    }

    /** One bridge call as the page makes it: args[0] the Native_* name, args[1] the payload. */
    protected Answer call(String nativeName, String payload) throws Exception {
        Answer answer = new Answer();
        JSONArray args = new JSONArray().put(nativeName);
        if (payload != null) {
            args.put(payload);
        }
        bridge().execute("commonTools", args, answer);
        idle();
        return answer;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(Answer answer, long millis) throws InterruptedException {
        await(answer, 0, millis);
    }

    /**
     * Runs the main looper, its clock following the time that passes, until the answer has more than answered
     * results (work done on other threads or posted with a delay) or the time is up.
     */
    protected static void await(Answer answer, int answered, long millis) throws InterruptedException {
        long start = System.currentTimeMillis(), passed = 0;
        idle();
        while (answer.messages.size() <= answered && passed < millis) {
            Thread.sleep(20);
            long now = System.currentTimeMillis() - start;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - passed));
            passed = now;
        }
        idle();
    }

    /** The dialog on screen, or null. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The back key's down and up events, dispatched to the window in front (the dialog shown, else the activity's) as Android does. */
    protected void back() {
        Dialog dialog = shownDialog();
        View front = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Installs the app of package pkg on the phone. */
    protected void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    protected Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }
}
