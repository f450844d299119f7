/*
 * Gives navigation screens one base class. It fetches the shared AMapNavi instance and registers
 * itself as its listener, so each navigation event arrives at one of the empty callbacks below. It
 * also implements the navigation view's listener, so a subclass only overrides the events it
 * needs. onCreate must run before any subclass uses mAMapNavi, and the instance stays null when
 * the SDK throws. Of all the callbacks, only onNaviBackClick returns a value.
 */
package cn.fenritor.vip.ui.ypk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

/**
 * 导航页面基类：获取导航实例并注册为导航监听和导航视图监听，回调默认不做处理，由子类重写
 */
public class BaseNaviActivity extends Activity implements MyNaviListener, AMapNaviViewListener {

    /**
     * This class never assigns or registers it; a subclass inflates the view and sets this class
     * as its listener.
     */
    protected AMapNaviView mAMapNaviView;
    /**
     * Stays null when getInstance throws, so subclasses must check it before use.
     */
    protected AMapNavi mAMapNavi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 需要先同意隐私政策（MainActivity.initSdkData），否则获取实例会抛异常
        try {
            // The exception is only printed, so onCreate still finishes and the screen opens
            // without a navigation instance.
            mAMapNavi = AMapNavi.getInstance(getApplicationContext());
            // From here on, every navigation callback the SDK fires comes to this activity, or to
            // the subclass override of it.
            mAMapNavi.addAMapNaviListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    /**
     * Both onGetNavigationText overloads are empty and neither forwards to the other, so a
     * subclass wanting spoken text overrides each form the SDK may call.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    /**
     * As with the result-object overload further down, failure is ignored unless a subclass
     * overrides the form the SDK calls.
     */
    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    /**
     * The id-array and AMapCalcRouteResult forms of success are both no-ops; a subclass that
     * starts navigation after route planning must override the one it relies on.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ids) {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void onGpsSignalWeak(boolean isWeak) {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {
    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo info) {
    }

    /**
     * Empty, so stopping navigation changes nothing in this class; the listener registered in
     * onCreate stays in place.
     */
    @Override
    public void onStopNavi() {
    }

    @Override
    public void onSelectRouteId(int routeId) {
    }

    @Override
    public void updateBackupPath(NaviPath[] paths) {
    }

    @Override
    public void onSuggestChangePath(long newPathId, long oldPathId, int reason, String text) {
    }

    @Override
    public void onUpdateNaviPath() {
    }

    @Override
    public void onUpdateGpsSignalStrength(int strength) {
    }

    // AMapNaviViewListener

    @Override
    public void onNaviSetting() {
    }

    /**
     * Cancel from the navigation view does not finish the activity here; a subclass closes the
     * screen if it wants to.
     */
    @Override
    public void onNaviCancel() {
    }

    /**
     * Returning false leaves the back press to the navigation view's default handling; a subclass
     * returns true to take it over.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int mode) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    @Override
    public void onLockMap(boolean isLock) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int mapType) {
    }

    @Override
    public void onNaviViewShowMode(int showMode) {
    }
}
