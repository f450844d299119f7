package cn.fenritor.vip.ui.ypk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import standin.CashierGateway;
import standin.StandInServer;

/**
 * The start command (build/start.sh, which hands it the file of calls): starts the app as Android would, from its launcher intent, under Robolectric,
 * then plays the H5 page's part: each input line is a bridge call, the Native_* name and its payload, passed to
 * commonTools as cordova.exec would; prints each callback, each activity the app starts and each toast. The server
 * stand-ins (stubs/standin) run beside it, and the settings point the app at them.
 */
public class StartSession extends BridgeTestBase {
    private int toasts;

    public static void main(String[] args) throws Exception {
        System.setProperty("bridge.input", args[0]);
        StandInServer.start();
        CashierGateway.start(new File("target/standin"));
        Result result = JUnitCore.runClasses(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        startApp();
        SharedPreferencesUtils.put("CASHIER_RSA_PUBLIC_KEY", CashierGateway.PUBLIC_KEY);
        System.out.println();
        System.out.println("started " + activity.getComponentName().getClassName());
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("bridge.input")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            System.out.println("> " + line);
            Answer answer = call(name, space < 0 ? null : line.substring(space + 1).trim());
            await(answer, 5000);
            for (int i = 0; i < answer.messages.size(); i++) {
                System.out.println("< " + answer.statuses.get(i) + " " + answer.messages.get(i));
            }
            report();
        }
    }

    private void report() {
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            Bundle extras = intent.getExtras();
            System.out.println("activity: " + intent + (extras == null ? "" : " extras " + extras));
        }
        List<Toast> shown = shadowOf(activity.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
    }
}
