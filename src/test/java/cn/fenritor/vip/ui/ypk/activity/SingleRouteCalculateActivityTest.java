/*
 * Drives the navigation screen end to end: the main page's Native_GaodeNavigation call starts
 * SingleRouteCalculateActivity, then the tests feed it engine callbacks and fake location fixes
 * directly. open() sets up the shared state the other helpers need (the started Intent, the
 * controller and the navi activity), so it must run before fix() or any navi assertion. fix()
 * pushes route-matched fixes whose times derive from T0, and fileOf() rebuilds the per-minute
 * track file name from the same offsets. Results are checked in the files read back through
 * LogUtils, the points and requests StandInServer recorded, and the javascript URL last loaded in
 * the main page's web view.
 */
package cn.fenritor.vip.ui.ypk.activity;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_NOTIFICATION_POLICY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import cn.fenritor.vip.ui.ypk.BridgeTestBase;
import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.service.NaviDataBackgroundService;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

public class SingleRouteCalculateActivityTest extends BridgeTestBase {
    /**
     * Three points in order: the activity keeps all three in poiArr, turns only the middle one
     * into a waypoint and the last one into the destination.
     */
    private static final String POINTS = "[{\"text\":\"起点\",\"wd\":\"30.0\",\"jd\":\"120.0\",\"id\":\"P0\"},"
            + "{\"text\":\"途经\",\"wd\":\"30.01\",\"jd\":\"120.01\",\"id\":\"P1\"},{\"text\":\"终点\",\"wd\":\"30.0\",\"jd\":\"120.02\",\"id\":\"P2\"}]";
    /**
     * Epoch milliseconds that every fake fix time and file name is offset from, so fix(…, 30, …)
     * carries T0 + 30000.
     */
    private static final long T0 = 1700000000000L;
    private ActivityController<SingleRouteCalculateActivity> naviController;
    private SingleRouteCalculateActivity navi;
    private Intent started;

    /** The page agrees to the privacy terms, then asks for navigation; the started screen is set up. */
    private void open() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        startApp();
        call("Native_Agreement", null);
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_NOTIFICATION_POLICY);
        // The payload carries the thresholds the recorder filters with, and the session, header
        // and table values that the upload copies into its request.
        call("Native_GaodeNavigation", "{\"navigationId\":\"NAV1\",\"recordCoord\":\"10\",\"distance\":\"50\",\"carTurnReferenceAngle\":\"30\","
                + "\"Host\":\"http://tenant.service.example:8081\",\"Fcsessckid\":\"S1\",\"fcversion\":\"V1\",\"gray\":\"G1\",\"zgs\":\"Z1\",\"zbid\":\"M1\",\"addressArr\":" + POINTS + "}");
        // The navigation screen is not run by the bridge here; its start Intent is captured and
        // replayed through Robolectric so the test keeps a controller for pause().
        started = nextStarted();
        naviController = Robolectric.buildActivity(SingleRouteCalculateActivity.class, started).setup();
        navi = naviController.get();
        // Signals engine ready and route calculated, the callbacks the activity waits for before
        // it records fixes.
        navi.onInitNaviSuccess();
        navi.onCalculateRouteSuccess(new AMapCalcRouteResult());
    }

    /** The engine reports a fix matched to the route. */
    private void fix(double lon, long seconds, float bearing) {
        AMapNaviLocation location = new AMapNaviLocation();
        // Status 1 marks the fix as matched to the route, the kind the recorder keeps.
        location.setMatchStatus(1);
        location.setCoord(new NaviLatLng(30.0, lon));
        location.setTime(T0 + seconds * 1000);
        location.setBearing(bearing);
        location.setSpeed(10);
        navi.onLocationChange(location);
    }

    private static String fileOf(long seconds) {
        // Uses the default time zone, as the activity must for the names to match; fileOf(61)
        // lands one minute after fileOf(0), so each batch gets its own name.
        return "data_NAV1_" + new SimpleDateFormat("yyyyMMddHHmmss").format(T0 + seconds * 1000) + ".txt";
    }

    private String lastUrl() {
        // Native code answers the page by loading javascript: URLs, so the last loaded URL is the
        // latest callback.
        return shadowOf((SystemWebView) activity.findViewById(R.id.cordovaWebView)).getLastLoadedUrl();
    }

    @Test
    public void navigationOpensTheScreenWithStartWaypointAndDestination() throws Exception {
        open();
        assertEquals(SingleRouteCalculateActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("NAV1", started.getStringExtra("navigationId"));
        assertEquals(3, navi.poiArr.size());
        assertEquals("P2", navi.poiArr.get(2).getPoiid());
        assertEquals("1", navi.poiArr.get(2).getAutoFlag());
        assertEquals(30.01, navi.mWayPointList.get(0).getLatitude(), 0);
        assertEquals(1, navi.mWayPointList.size());
        assertEquals(120.02, navi.endPoiList.get(0).getLongitude(), 0);
        // in the background the recording is kept by the foreground service
        naviController.pause();
        // Pausing must start the background service; the service is then built by hand because
        // Robolectric does not run started services.
        assertEquals(NaviDataBackgroundService.class.getName(), shadowOf(navi).getNextStartedService().getComponent().getClassName());
        NaviDataBackgroundService service = Robolectric.buildService(NaviDataBackgroundService.class).startCommand(0, 1).get();
        // The foreground notification must be ongoing so the user cannot swipe it away while
        // recording continues.
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void missingNavigationIdToastsAndStartsNothing() throws Exception {
        startApp();
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, ACCESS_NOTIFICATION_POLICY);
        call("Native_GaodeNavigation", "{\"addressArr\":" + POINTS + "}");
        // Without navigationId the bridge stops with this toast, before it starts any activity.
        assertEquals("导航id未传值，请检查", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void fixesAreFilteredFiledAndSentEachMinute() throws Exception {
        open();
        fix(120.0, 0, 0);         // first fix: kept
        fix(120.00005, 1, 0);     // ~5 m: skipped
        // Distance is measured from the last kept fix: 120.00008 − 120.0 is about 8 m, too short
        // alone, so the 90 degree turn is what keeps it.
        fix(120.00008, 4, 90);    // ~8 m, but turned 90 degrees in 4 s: kept
        fix(120.00016, 8, 95);    // ~8 m, turned 5 degrees: skipped
        // Measured from the kept 120.00008, not the skipped 120.00016: 0.00032 degrees at latitude
        // 30 is about 31 m.
        fix(120.0004, 30, 95);    // ~31 m: kept
        List<String> first = LogUtils.readTextFileTwo(navi, fileOf(0));
        // A line holds latitude;longitude;time;seconds since first fix;speed;bearing; — here 0 s,
        // speed 10.0 from setSpeed(10), bearing 0.0.
        assertEquals(Arrays.asList("30.0;120.0;" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(T0) + ";0;10.0;0.0;"),
                first.subList(0, 1));
        assertEquals(3, first.size());
        assertTrue(first.get(2).startsWith("30.0;120.0004;"));
        assertTrue(first.get(2).contains(";30;10.0;"));    // seconds since the first fix

        fix(120.0197, 61, 95);    // over 60 s after the file began: batch sent, new file; ~29 m from the destination
        fix(120.02, 70, 95);      // at the destination: its id only once
        // The upload runs off the main thread and deletes the sent file afterwards; polls up to
        // 250 × 20 ms = 5 s for that deletion.
        for (int i = 0; i < 250 && Arrays.asList(navi.fileList()).contains(fileOf(0)); i++) {
            Thread.sleep(20);
            idle();
        }
        List<Map<String, String>> points = StandInServer.navigationPoints;
        // Exactly the three kept fixes of the first file are uploaded; the second one carries the
        // 90 degree bearing as "ag".
        assertEquals(3, points.size());
        assertEquals("120.00008", points.get(1).get("navigationLongitude"));
        assertEquals("90.0", points.get(1).get("ag"));
        StandInServer.Request post = StandInServer.requests.stream().filter(r -> r.params.containsKey("method")).findFirst().get();
        assertEquals("FCAPPLY_B2G_SaveNavigation", post.params.get("method"));
        assertTrue(post.params.get("xml").contains("<id>NAV1</id>"));
        assertTrue(post.params.get("xml").contains("<mainTableId>M1</mainTableId>"));
        assertEquals("S1", post.headers.get("fcsessckid"));
        assertEquals("Z1", post.headers.get("zgs"));
        assertFalse(Arrays.asList(navi.fileList()).contains(fileOf(0)));
        List<String> second = LogUtils.readTextFileTwo(navi, fileOf(61));
        assertEquals(2, second.size());
        // Reaching the destination appends its poi id once, on the first fix close enough; the
        // later fix at the same place carries no id.
        assertTrue(second.get(0).endsWith(";95.0;P2;"));
        assertTrue(second.get(1).endsWith(";95.0;"));
    }

    @Test
    public void cancelHandsTheTrackToThePageAndTheMileageToMainActivity() throws Exception {
        open();
        fix(120.0, 0, 0);
        fix(120.001, 20, 0);
        // Set directly because no real route path exists; it reappears as mile and as the
        // allLength result extra.
        navi.allLength = 1930;    // the planned length onStartNavi reads from the engine's path
        InnerNaviInfo info = new InnerNaviInfo();
        info.setTravelDrivedRealLength(96);
        navi.onInnerNaviInfoUpdate(info);
        List<String> lines = LogUtils.readTextFileTwo(navi, fileOf(0));

        navi.onNaviCancel();
        idle();
        // The callback joins the recorded lines and then the file name with "||" and appends the
        // planned and driven lengths: 1930 and 96 give mile:1930;sjmile:96.
        assertEquals("javascript:naviCallBack(" + JSONObject.quote(lines.get(0) + "||" + lines.get(1) + "||" + fileOf(0)
                + "||mile:1930;sjmile:96") + ")", lastUrl());
        assertTrue(navi.isFinishing());
        Intent result = shadowOf(navi).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(navi).getResultCode());
        assertEquals(1930, result.getIntExtra("allLength", 0));
        // The result goes back to the main activity, which forwards the driven length (sjmile 96)
        // to the page.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
        assertEquals("javascript:navigationEndRefresh('96')", lastUrl());
    }

    @Test
    public void cancelWithoutTheIdExtraHandsOverTheFilesNamedWithTheCachedId() throws Exception {
        open();
        started.removeExtra("navigationId");
        // A fresh activity without the extra still writes and hands over files named with NAV1;
        // its mileage is 0 because it has seen neither allLength nor a drive-info update.
        navi = Robolectric.buildActivity(SingleRouteCalculateActivity.class, started).setup().get();
        fix(120.0, 0, 0);
        List<String> lines = LogUtils.readTextFileTwo(navi, fileOf(0));
        assertEquals(1, lines.size());

        navi.onNaviCancel();
        idle();
        assertEquals("javascript:naviCallBack(" + JSONObject.quote(lines.get(0) + "||" + fileOf(0) + "||mile:0;sjmile:0") + ")", lastUrl());
    }

    @Test
    public void pageReadsAndDeletesTheNavigationFiles() throws Exception {
        startApp();
        LogUtils.logNavigationToFile(activity, "data_NAV1_20240101080000.txt", "a");
        LogUtils.logNavigationToFile(activity, "data_NAV1_20240101080000.txt", "b");
        LogUtils.logNavigationToFile(activity, "data_NAV1_20240101080100.txt", "c");
        LogUtils.logNavigationToFile(activity, "data_NAV2_20240101080000.txt", "x");
        // Every line of every NAV1 file, each followed by "||"; the NAV2 file is left out.
        assertEquals("a||b||c||", call("Native_getNavigationData", "{\"navigationId\":\"NAV1\"}").last());

        call("Native_deleteNavigationFile", "{\"name\":\"data_NAV1_20240101080000.txt\"}");
        assertEquals("c||", call("Native_getNavigationData", "{\"navigationId\":\"NAV1\"}").last());
        // An empty name together with a navigationId deletes all of that id's files, leaving
        // NAV2's alone.
        call("Native_deleteNavigationFile", "{\"name\":\"\",\"navigationId\":\"NAV1\"}");
        assertEquals("", call("Native_getNavigationData", "{\"navigationId\":\"NAV1\"}").last());
        assertEquals("x||", call("Native_getNavigationData", "{\"navigationId\":\"NAV2\"}").last());
    }
}
