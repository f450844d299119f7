/*
 * Covers the bridge's file features and the app update flow against StandInServer, which serves
 * files from a temporary folder. setUp wires everything in a fixed order: it clears the
 * FileProvider cache, resets the server and points it at the folder with session s1, writes
 * sample.pdf, then starts the app, grants storage permissions and sets the matching session
 * cookie. Downloads are awaited through their Answer; asynchronous UI changes are polled with
 * until(), which runs pending main-thread tasks each round. The update tests write a release with
 * release(), trigger the check through checkUpdate() and then drive the dialog's buttons.
 */
package cn.fenritor.vip.ui.ypk.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.fenritor.vip.ui.ypk.BridgeTestBase;
import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.libary.photo.ProgressDialog;
import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;
import cn.fenritor.vip.ui.ypk.utils.fileutiles.TravelLogic;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.function.BooleanSupplier;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class FilesAndUpdateTest extends BridgeTestBase {
    /**
     * URLs under this path are served from the folder's tenant/files directory, where setUp writes
     * sample.pdf.
     */
    private static final String FILES = "http://tenant.service.example:8081/files/";
    private static final byte[] PDF = "%PDF-1.4 test file".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of the first app it served (an earlier test's) in a static map.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        StandInServer.start();
        StandInServer.reset();
        StandInServer.dir = folder.getRoot();
        StandInServer.session = "s1";
        folder.newFolder("tenant", "files");
        Files.write(folder.getRoot().toPath().resolve("tenant/files/sample.pdf"), PDF);
        startApp();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Same value as StandInServer.session, so download requests carry the session set for the
        // server.
        CookieManager.getInstance().setCookie("http://tenant.service.example:8081/", "FCC_SESSION=s1");
    }

    /** Puts a release where the update service reads it. */
    private void release(String version, String notes, boolean forced, byte[] apk) throws Exception {
        File releases = new File(folder.getRoot(), "releases");
        releases.mkdirs();
        // Files are named by version, so the newest release is whichever version has an .apk and
        // .properties pair in the folder.
        Files.write(new File(releases, version + ".apk").toPath(), apk);
        Properties about = new Properties();
        about.setProperty("notes", notes);
        about.setProperty("forced", String.valueOf(forced));
        try (Writer out = Files.newBufferedWriter(new File(releases, version + ".properties").toPath(), StandardCharsets.UTF_8)) {
            about.store(out, null);
        }
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Waits at most 10 s and returns even on timeout, leaving the failure to the assertion
        // that follows; the last idle() runs anything posted just as the condition became true.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    private File downloaded(String name) {
        // Download target: FILE_DOWNLOAD_LOCATION under the external cache, named by the call's
        // fileName.
        return new File(activity.getExternalCacheDir(), "FILE_DOWNLOAD_LOCATION/" + name);
    }

    @Test
    public void downloadWithTheSessionCookieAnswersOkAndKeepsTheFile() throws Exception {
        Answer answer = call("Native_DownloadFile", "{\"fileUrl\":\"" + FILES + "sample.pdf\",\"fileType\":\"pdf\",\"fileName\":\"got.pdf\"}");
        await(answer, 10000);
        assertEquals("ok", answer.last());
        assertArrayEquals(PDF, Files.readAllBytes(downloaded("got.pdf").toPath()));
    }

    @Test
    public void loadingDialogStopsItsSpinWhenTheDownloadIsDone() throws Exception {
        Answer answer = call("Native_DownloadFile", "{\"fileUrl\":\"" + FILES + "sample.pdf\",\"fileType\":\"pdf\",\"fileName\":\"spin.pdf\"}");
        // Taken before awaiting: the loading dialog is shown at once, so the test can later check
        // that it is hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        await(answer, 10000);
        assertEquals("ok", answer.last());
        assertFalse(loading.isShowing());
        // Zero running animations proves the spinner's animator was stopped, not merely hidden
        // with the dialog.
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void failingAddressAndClimbingNameAnswerError() throws Exception {
        // missing.pdf is not in the folder, so the server fails the request and the bridge answers
        // "error" with a toast.
        Answer answer = call("Native_DownloadFile", "{\"fileUrl\":\"" + FILES + "missing.pdf\",\"fileType\":\"pdf\",\"fileName\":\"m.pdf\"}");
        await(answer, 10000);
        assertEquals("error", answer.last());
        assertEquals("文件下载失败", ShadowToast.getTextOfLatestToast());

        StandInServer.requests.clear();
        Answer climb = new Answer();
        // downloadFile answers through the shared callbackContext, so a fresh Answer is installed
        // to catch its reply.
        CacheData.getInstance().callbackContext = climb;
        TravelLogic.downloadFile(activity, "pdf", FILES + "sample.pdf", "../x");
        await(climb, 2000);
        assertEquals("error", climb.last());
        // A name containing ".." is refused before any request is made, so the server sees
        // nothing.
        assertTrue(StandInServer.requests.isEmpty());
    }

    @Test
    public void accessoryLookOpensTheViewerForItsTypeAndRefusesArchives() throws Exception {
        String look = "{\"fjjh\":[{\"tpdz\":\"" + FILES + "sample.pdf\",\"fjlx\":\"%s\",\"fjmc\":\"look.pdf\",\"origin\":\"http://tenant.service.example:8081/\"}]}";
        call("Native_AccessoryLook", String.format(look, "zip"));
        assertEquals("暂不支持打开此类文件", ShadowToast.getTextOfLatestToast());
        // Archives are refused before download, so the server receives no request.
        assertTrue(StandInServer.requests.isEmpty());

        call("Native_AccessoryLook", String.format(look, "pdf"));
        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda store the Intent it polled, since it can only capture
        // effectively final locals.
        until(() -> (started[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/pdf", started[0].getType());
        // A content scheme shows the file is shared through FileProvider rather than as a raw file
        // path.
        assertEquals("content", started[0].getData().getScheme());
        assertTrue(downloaded("look.pdf").isFile());
    }

    @Test
    public void savePictureWritesABase64PictureAndABadPayloadToastsTheFailure() throws Exception {
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGOQ63gKRwzEcQB1whixgoZ6PAAAAABJRU5ErkJggg==";
        call("Native_SavePicture", "{\"picName\":\"t\",\"base64file\":\"data:image/png;base64," + png + "\"}");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saved to the public Pictures folder with a name that begins with EXAMPLECO_ and the
        // given picName.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("EXAMPLECO_t_"));
        assertEquals(1, saved.length);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // Cleared so until() waits for this call's own toast instead of returning at once on the
        // old one.
        ShadowToast.reset();
        call("Native_SavePicture", "not json");
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** The page's agreement runs the update check when the app is not a store build (SFYYSD not "1"). */
    private Dialog checkUpdate() throws Exception {
        SharedPreferencesUtils.put(PropertiesUtil.SFYYSD, "0");
        call("Native_Agreement", null);
        // Waits for the server to answer checkVersion, then for the dialog that answer posts.
        until(() -> StandInServer.requests.stream().anyMatch(r -> r.answer != null && r.path.endsWith("/checkVersion")));
        until(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndNothingWhenCurrent() throws Exception {
        release("2.1.0", "新功能说明", false, new byte[10]);
        Dialog dialog = checkUpdate();
        assertTrue(dialog.isShowing());
        assertEquals("V2.1.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("新功能说明", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button2_layout).getVisibility());
        // The request's cxbb parameter begins with the installed versionName, which the server
        // compares against the release.
        assertTrue(StandInServer.requests.get(0).params.get("cxbb").startsWith(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName));

        dialog.dismiss();
        ShadowDialog.reset();
        StandInServer.reset();
        // Removing the newer release leaves only 1.0 for the second check.
        assertTrue(new File(folder.getRoot(), "releases/2.1.0.apk").delete());
        release("1.0", "", false, new byte[10]);
        // Set so the check runs again; its clearing is the only sign that the answer was read,
        // since no dialog appears.
        CacheData.getInstance().isNeedUpdate = true;
        activity.checkAppUpdate();
        // The check clears isNeedUpdate once it has read a "current" answer; a newer one would post the dialog.
        until(() -> !CacheData.getInstance().isNeedUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateHidesTheCancelButtons() throws Exception {
        release("2.0.0", "", true, new byte[10]);
        Dialog dialog = checkUpdate();
        // Forced releases hide both the second button and the close control, leaving no way to
        // dismiss the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.button2_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.close_update_dialog_layout).getVisibility());
    }

    @Test
    public void aFailedForcedDownloadGivesTheUpdateButtonBackForARetry() throws Exception {
        release("2.0.0", "", true, new byte[10]);
        Dialog dialog = checkUpdate();
        File apk = new File(folder.getRoot(), "releases/2.0.0.apk");
        assertTrue(apk.delete());    // the download is answered 404
        dialog.findViewById(R.id.button1).performClick();
        View ok = dialog.findViewById(R.id.button1_layout);
        // After the failed download the update button comes back and the progress bar is hidden
        // again.
        until(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressbar).getVisibility());
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());

        // With the file restored, a second click on the same dialog downloads it and offers
        // installation.
        Files.write(apk.toPath(), new byte[10]);
        dialog.findViewById(R.id.button1).performClick();
        View install = dialog.findViewById(R.id.button3_layout);
        until(() -> install.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, install.getVisibility());
    }

    @Test
    public void confirmingDownloadsWithProgressOffersTheInstallAndResumesAfterANetworkLoss() throws Exception {
        byte[] apk = new byte[300000];
        // A fixed seed makes the 300000 bytes the same on every run, and they must be compared
        // byte for byte.
        new Random(1).nextBytes(apk);
        release("2.0.0", "", false, apk);
        Dialog dialog = checkUpdate();
        dialog.findViewById(R.id.button1).performClick();
        View install = dialog.findViewById(R.id.button3_layout);
        until(() -> install.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(R.id.button1_layout).getVisibility());
        // Progress reaches 100 only after the whole file is written to exampleco_2.0.0.apk.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.progressbar)).getProgress());
        File file = new File(activity.getExternalCacheDir(), "exampleco_2.0.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The second half is lost: the kept progress says half, and the network's return goes on from there.
        String url = "http://app.update-service.example:8080/customer/download/downloadApp?vdmszgs=EXAMPLECO&ptid=0000301&bbh=2.0.0";
        // Saved progress is keyed by the download URL; 150000 of 300000 tells the resume logic
        // that half is done.
        activity.getSharedPreferences("download_file", 0).edit().putLong(url, 150000).commit();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(150000);
            // Zeroes the second half so that only a resumed download can bring back the original
            // bytes.
            raf.write(new byte[150000]);
        }
        StandInServer.requests.clear();
        // Hidden by hand so the until() below waits for the resume to show it again.
        install.setVisibility(View.GONE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> install.getVisibility() == View.VISIBLE);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(1, StandInServer.requests.size());
        // One request with range bytes=150000- proves the download continued from the saved offset
        // instead of starting over.
        assertEquals("bytes=150000-", StandInServer.requests.get(0).headers.get("range"));
    }
}
