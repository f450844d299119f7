package cn.fenritor.vip.ui.ypk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import standin.CashierGateway;
import standin.StandInServer;

/**
 * The start command (build/start.sh, which hands it the file of calls): starts the app as Android would, from its launcher intent, under Robolectric,
 * then plays the H5 page's part: each input line is a bridge call, the Native_* name and its payload, passed to
 * commonTools as cordova.exec would; prints each callback, each activity the app starts, each dialog it shows and
 * each toast, and each javascript: call the app loads into the page. It also plays the phone's user: "allow" or "deny"
 * answers the permission request that is waiting, as Android delivers the answer, "click <text>" clicks what shows
 * that text in the dialog on screen, "install <package>" installs that app on the phone, and "back" presses the back
 * key on the screen in front. The server
 * stand-ins (stubs/standin) run beside it, and the settings point the app at them.
 */
@Config(shadows = RestBridgeTest.LoadedUrls.class)
public class StartSession extends BridgeTestBase {
    private int toasts;
    private int pageCalls;
    private Intent permissionRequest;
    private String dialogShown;

    public static void main(String[] args) {
        try {
            System.setProperty("bridge.input", args[0]);
            StandInServer.start();
            Result result = JUnitCore.runClasses(StartSession.class);
            for (Failure failure : result.getFailures()) {
                System.out.println("failed: " + failure.getTrace());
            }
            System.exit(result.wasSuccessful() ? 0 : 1);
        } catch (Exception e) {
            System.out.println("start failed: " + e);
            System.exit(1);
        }
    }

    @Test
    public void session() throws Exception {
        // started in the app's sandbox, as the tests do, so that its TLS classes come up there
        CashierGateway.start(new File("target/standin"));
        startApp();
        SharedPreferencesUtils.put("CASHIER_RSA_PUBLIC_KEY", CashierGateway.PUBLIC_KEY);
        // the phone's camera app, which Native_TakePhoto hands the capture to
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        System.out.println();
        System.out.println("started " + activity.getComponentName().getClassName());
        report();
        Answer answer = new Answer();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bridge.input")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            int answered = answer.messages.size();
            if (line.equals("allow") || line.equals("deny")) {
                answerPermission(line.equals("allow"));
            } else if (line.startsWith("install ")) {
                install(line.substring(8).trim());
            } else if (line.equals("back")) {
                back();
            } else if (line.startsWith("click ")) {
                click(line.substring(6).trim());
            } else {
                int space = line.indexOf(' ');
                answer = call(space < 0 ? line : line.substring(0, space), space < 0 ? null : line.substring(space + 1).trim());
                answered = 0;
            }
            await(answer, answered, 5000);
            for (int i = answered; i < answer.messages.size(); i++) {
                System.out.println("< " + answer.statuses.get(i) + " " + answer.messages.get(i));
            }
            report();
        }
    }

    /** The user's answer to the waiting request, delivered as Android's permission screen returns it. */
    private void answerPermission(boolean allow) {
        if (permissionRequest == null) {
            System.out.println("no permission request is waiting");
            return;
        }
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(names);
        }
        Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Intent request = permissionRequest;
        permissionRequest = null;
        System.out.println((allow ? "allowed " : "denied ") + String.join(", ", names));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    private void click(String text) {
        for (TextView view : dialogTexts()) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        System.out.println("nothing shows \"" + text + "\"");
    }

    /** The visible text views of the dialog shown, in layout order; none when no dialog shows. */
    private static List<TextView> dialogTexts() {
        List<TextView> views = new ArrayList<>();
        Dialog dialog = shownDialog();
        if (dialog != null) {
            texts(dialog.getWindow().getDecorView(), views);
        }
        return views;
    }


    /** The visible text views under view, in layout order. */
    private static void texts(View view, List<TextView> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private void report() {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionRequest = intent;
                System.out.println("permission request: " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                        + " (answer allow or deny)");
                continue;
            }
            Bundle extras = intent.getExtras();
            System.out.println("activity: " + intent + (extras == null ? "" : " extras " + extras));
        }
        StringBuilder texts = new StringBuilder();
        for (TextView view : dialogTexts()) {
            texts.append(texts.length() > 0 ? " | " : "").append(view.getText());
        }
        if (texts.length() > 0 && !texts.toString().equals(dialogShown)) {
            System.out.println("dialog: " + texts);
        }
        dialogShown = texts.toString();
        for (; pageCalls < RestBridgeTest.LoadedUrls.urls.size(); pageCalls++) {
            String url = RestBridgeTest.LoadedUrls.urls.get(pageCalls);
            if (url.startsWith("javascript:")) {
                System.out.println("page: " + url);
            }
        }
        List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
    }
}
