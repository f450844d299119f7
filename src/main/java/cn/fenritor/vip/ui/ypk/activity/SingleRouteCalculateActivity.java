/*
 * Runs an AMap drive navigation along the points passed in the launching Intent and records the
 * drive as semicolon-separated fixes. onCreate splits the point list into destination, waypoints
 * and check points, onInitNaviSuccess computes the route, and onCalculateRouteSuccess starts GPS
 * or emulator guidance. Each matched location update goes through onLocationChange, which thins
 * fixes by distance or turn angle, formats them with packagingData, and writes them to a local
 * file and an in-memory buffer. Once a minute it uploads the buffer and starts a new file. Arrival
 * or emulator end uploads the last file with a closing record, while cancel or back hands all
 * stored file data to the H5 listener in CacheData and returns mileage to the caller.
 */
package cn.fenritor.vip.ui.ypk.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.fenritor.vip.ui.ypk.R;
import cn.fenritor.vip.ui.ypk.cache.CacheData;
import cn.fenritor.vip.ui.ypk.entity.GaodeNaviPoi;
import cn.fenritor.vip.ui.ypk.entity.GaodePoi;
import cn.fenritor.vip.ui.ypk.entity.NaviDataRequest;
import cn.fenritor.vip.ui.ypk.entity.NaviPoiDataRequest;
import cn.fenritor.vip.ui.ypk.service.NaviDataBackgroundService;
import cn.fenritor.vip.ui.ypk.tokenValidate.HttpUtils;
import cn.fenritor.vip.ui.ypk.utils.LogUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SingleRouteCalculateActivity extends BaseNaviActivity {

    /**
     * Intermediate stops for calculateDriveRoute, filled from every Intent point except the first
     * and the last.
     */
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();
    /**
     * Route destination list; it holds at most the last Intent point and stays empty when fewer
     * than two points arrive.
     */
    protected List<NaviLatLng> endPoiList = new ArrayList<>();
    //行车转向参考角
    public  float carTurnReferenceAngle = 0;
    //定位记录距离
    public  float distance = 50;
    //定位记录条件
    public  float recordCoord = 10;
    //记录到文件的上一个时间
    public Long lastDate = null;
    //自动结束条件点集合
    public List<GaodePoi> poiArr = new ArrayList<>();
    //导航编号
    public  String navigationId;
    //是否开启调试器
    private  String isOpenDebugger;
    //导航的主记录主键
    private String mainTableId;
    //上一个点的纬度
    public  Double lastLat;
    //上一个点的经度
    public  Double lastLon;


    //处理H5传递的参数
    private  String fcsessckid;
    private  String fcversion;
    private  String gray;
    private  String host;
    private  String zgs;
    //保存在本地的文件名称 data_导航编号_时间.txt
    public String lastFileName;
    /**
     * Created with the activity; used only to finish the activity 4 seconds after a successful
     * final upload.
     */
    private Handler handler = new Handler();

    /**
     * Time of the first matched fix; endTm counts whole seconds from it.
     */
    private Long firstPoiTime = null;
    /**
     * These hold the latest matched fix's elapsed seconds, speed and bearing as strings. They are
     * updated even when the fix is not recorded, so endDataToServer closes with the newest state.
     */
    private  String endTm;
    private  String endSp;
    private  String endAg;
    /**
     * Latest matched coordinate, read by endDataToServer, so at least one matched fix must arrive
     * before arrival or emulator end.
     */
    private  NaviLatLng endPoi = null;

    //行驶距离相关
    public int pathLength = 0;
    /**
     * allLength is read once at navigation start, drivedRealLength on every navi info update; both
     * go into the activity result and every upload.
     */
    public int drivedRealLength = 0;
    public int allLength = 0;
    /**
     * Records waiting for the next minute-boundary upload. The buffer is cleared right after that
     * upload is sent, whatever its outcome, while the same records stay in the file until a
     * successful upload deletes it.
     */
    protected List<String> dataArr = new ArrayList<>();

    /**
     * Reference time and bearing for the turn check; both are replaced each time a comparison is
     * made at least 3 seconds later.
     */
    private Long poiTimeBy3Seconds = null; //上一个点的时间
    private String agBy3Seconds;

    /**
     * Action string set on the background service Intent in onPause.
     */
    private static final String SERVICE_ACTION = "cn.fenritor.vip.ui.ypk.entity.NaviDataBackgroundService";
    /**
     * Lets onPause start the service only once and onResume stop it only after a start.
     */
    private boolean isServiceRunning = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_navi);
        mAMapNaviView = findViewById(R.id.navi_view);
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(this);
        Intent intent =   getIntent();
        // Ordered points from the caller; their order decides which become check point, waypoint
        // or destination below.
        ArrayList<GaodeNaviPoi> poiHashMap = intent.getParcelableArrayListExtra("poiArrayList");
        String carTurnReferenceAngleStr = intent.getStringExtra("carTurnReferenceAngle");
        if(StringUtils.isNotBlank(carTurnReferenceAngleStr)){
            carTurnReferenceAngle = Float.parseFloat(carTurnReferenceAngleStr);
        }
        // recordCoord and distance have no blank check, so both extras must hold numeric text; a
        // missing or malformed value makes parseFloat throw and onCreate fails.
        String recordCoordStr = intent.getStringExtra("recordCoord");
        recordCoord =  Float.parseFloat(recordCoordStr);
        String distanceStr = intent.getStringExtra("distance");
        distance =  Float.parseFloat(distanceStr);
        navigationId = intent.getStringExtra("navigationId");
        isOpenDebugger = intent.getStringExtra("isOpenDebugger");

        //处理H5传递的参数
        fcsessckid = intent.getStringExtra("fcsessckid");
        fcversion = intent.getStringExtra("fcversion");
        gray = intent.getStringExtra("gray");
        host = intent.getStringExtra("host");
        zgs = intent.getStringExtra("zgs");
        mainTableId = intent.getStringExtra("mainTableId");
        /**设置车牌号***/
        String carNumber = intent.getStringExtra("carNumber");
        // A car info object is always set; plate number and restriction are added only when a
        // plate is given.
        AMapCarInfo mCarInfo = new AMapCarInfo();
        if(StringUtils.isNotBlank(carNumber)){
            mCarInfo.setCarNumber(carNumber);
            mCarInfo.setRestriction(true);
        }
        mAMapNavi.setCarInfo(mCarInfo);
        // Every point enters poiArr in order, flagged "1" if last and "0" otherwise, and getLan is
        // used as latitude. With points A, B, C, D: A is only in poiArr, B and C become waypoints,
        // D the destination. A single point goes only to poiArr, leaving no destination.
        if(poiHashMap != null && poiHashMap.size() > 0 ){
            for (int i = 0; i < poiHashMap.size(); i++) {
                GaodeNaviPoi naviPoi = poiHashMap.get(i);
                if(i == 0){
                    poiArr.add(new GaodePoi(naviPoi.getName(), new LatLng(Double.parseDouble(naviPoi.getLan()),Double.parseDouble(naviPoi.getLon())),naviPoi.getPoiid(),"0"));
                }else if(i == poiHashMap.size() - 1){
                    endPoiList.add(new NaviLatLng(Double.parseDouble(naviPoi.getLan()),Double.parseDouble(naviPoi.getLon())));
                    poiArr.add(new GaodePoi(naviPoi.getName(), new LatLng(Double.parseDouble(naviPoi.getLan()),Double.parseDouble(naviPoi.getLon())),naviPoi.getPoiid(),"1"));
                }else{
                    mWayPointList.add(new NaviLatLng(Double.parseDouble(naviPoi.getLan()),Double.parseDouble(naviPoi.getLon())));
                    poiArr.add(new GaodePoi(naviPoi.getName(), new LatLng(Double.parseDouble(naviPoi.getLan()),Double.parseDouble(naviPoi.getLon())),naviPoi.getPoiid(),"0"));
                }
            }
        }
        // Zeroed so onStartNavi reads the route length afresh.
        allLength = 0;
        drivedRealLength = 0;

        AMapNaviViewOptions options = new AMapNaviViewOptions();

        options.setAutoDisplayOverview(true);
        options.setLeaderLineEnabled(Color.argb(128, 128, 128, 255));

        options.setSecondActionVisible(true);
        options.setSettingMenuEnabled(false);
        options.setAutoChangeZoom(true);
        options.setAutoLockCar(true);
        options.setAfterRouteAutoGray(true);
        options.setAutoNaviViewNightMode(true);
        options.setEagleMapVisible(true);
        options.setWidgetOverSpeedPulseEffective(true);
        options.setShowCameraDistance(true);
        options.setTilt(0);
        mAMapNaviView.setTrafficLightsVisible(true);
        mAMapNaviView.setRouteMarkerVisible(true,false,true);
        mAMapNaviView.setViewOptions(options);
    }

    /**
     * 显示测试用对话框
     * @param message 扩展信息
     */
    private void showTestDialog(String message) {
        // Non-cancelable dialog whose single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("温馨提示");
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }


    @Override
    public void onInitNaviSuccess() {
        super.onInitNaviSuccess();
		/**
		 * 方法: int strategy=mAMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, multipleroute); 
		 * 参数:
		 * 
		 * @congestion 躲避拥堵
		 * @avoidhightspeed 不走高速
		 * @cost 避免收费
		 * @hightspeed 高速优先
		 * @multipleroute 多路径
		 * 
		 *             说明: 以上参数都是boolean类型，其中multipleroute参数表示是否多条路线，如果为true则此策略会算出多条路线。
		 *             注意: 不走高速与高速优先不能同时为true 高速优先与避免收费不能同时为true
		 */
        int strategy = 10;
        // strategy stays at 10 if strategyConvert throws; otherwise only congestion avoidance is
        // requested, with a single route.
        try {
            //再次强调，最后一个参数为true时代表多路径，否则代表单路径
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No start list is given: endPoiList supplies the destination and mWayPointList the stops;
        // a successful calculation arrives in onCalculateRouteSuccess.
        mAMapNavi.calculateDriveRoute(endPoiList, mWayPointList, strategy);
    }

    @Override
    public void onStartNavi(int type) {
        super.onStartNavi(type);
        //当前线路的行驶总距离(总长度)
        if(allLength <=0){
            // Read only while allLength is not positive, so a later navigation start keeps the
            // first route length.
            allLength = mAMapNavi.getNaviPath().getAllLength();
        }
    }


    //记录行车数据
    @Override
    public void onLocationChange(AMapNaviLocation location) {
        super.onLocationChange(location);
        /**
         * 用户是不是偏航, 在没有matchNaviPath的时候就会返回false
         */
        boolean isOrNotMatchNaviPath = location.isMatchNaviPath();
        // Unmatched fixes are dropped before any state changes, so elapsed time and end fields
        // reflect only matched positions.
        if(!isOrNotMatchNaviPath){
            return;
        }
        /**
         * 当前所在的导航段索引，为-1时不记录
         */
        int segmentIndex = location.getCurStepIndex();
        if(segmentIndex == -1){
            return;
        }
        // Location time in milliseconds; elapsed time, the 3-second turn window and the 60-second
        // file window all use it.
        Long currentDate = location.getTime();
        //结束点的经纬度
        NaviLatLng poi = location.getCoord();
        endPoi = poi;
        // 结束点的速度
        endSp = Float.toString(location.getSpeed());
        //结束点的行车角
        endAg = Float.toString(location.getBearing());
        //耗时(单位是秒)
        if(firstPoiTime == null){
            firstPoiTime = currentDate;
            endTm = "0";
        }else{
            // Example: a fix 95,500 ms after the first gives endTm "95", since toSeconds
            // truncates.
            endTm = Long.toString(TimeUnit.MILLISECONDS.toSeconds(currentDate - firstPoiTime));
        }
        //根据角度修改定位条件
        Boolean isBasisAngle = false;
        // The turn check is active only when carTurnReferenceAngle is above 0. It compares
        // bearings taken at least 3 seconds apart, using the smaller angle between them: 350
        // against 10 gives 20.
        if(Float.compare(carTurnReferenceAngle,0) > 0){
            // No reference yet: this fix becomes the base and no comparison is made.
            if(poiTimeBy3Seconds == null || StringUtils.isBlank(agBy3Seconds)){
                poiTimeBy3Seconds = currentDate;
                agBy3Seconds = endAg;
            }else{
                // Example: base at 10:00:00 with bearing 40, fix at 10:00:02 is ignored for the
                // check; fix at 10:00:03 with bearing 100 gives 60, which fires for a reference
                // angle of 45.
                Long timed = TimeUnit.MILLISECONDS.toSeconds(currentDate - poiTimeBy3Seconds);
                if(timed >= 3){
                    float agNumber = Math.abs(Float.parseFloat(endAg) - Float.parseFloat(agBy3Seconds));
                    agNumber = Math.min(agNumber, 360 - agNumber);
                    if(Float.compare(agNumber,carTurnReferenceAngle) >= 0){
                        isBasisAngle = true;
                    }
                    poiTimeBy3Seconds = currentDate;
                    agBy3Seconds = endAg;
                }
            }
        }
        //判断是否记录此时的坐标点
        if(lastLat != null && lastLon != null){
            // Straight-line distance from the last recorded point. With recordCoord 10, a fix 8 m
            // away is dropped unless the turn check fired, and one 12 m away is recorded.
            float d2 = AMapUtils.calculateLineDistance(new LatLng(lastLat,lastLon),new LatLng(poi.getLatitude(),poi.getLongitude()));
            if(!isBasisAngle){
                if(Float.compare(recordCoord,d2) > 0){
                    return;
                }
            }
        }
        // Stored truncated to 7 decimals, so the next distance check and the record use the
        // truncated values.
        lastLat = retainDecimals(poi.getLatitude());
        lastLon = retainDecimals(poi.getLongitude());
        if(lastDate != null){
            // A fix more than 60 s after the file's start flushes the buffer under the old file
            // name, then renames. Example: lastDate 10:00:00, fix at 10:01:01 uploads the 10:00:00
            // file and starts data_id_20xx…100101.txt.
            if(currentDate > lastDate + 60 * 1000){
               //数据传输到服务器
                if(!dataArr.isEmpty()){
                    transmitDataToServer(dataArr,lastFileName,false);
                    dataArr.clear();
                }
                //重新拼接文件名称
                lastDate = currentDate;
                SimpleDateFormat forma = new SimpleDateFormat("yyyyMMddHHmmss");
                Date aDate = new Date(lastDate);
                String dateStr = forma.format(aDate);
                // A blank navigationId or the literal text "null" falls back to the id cached in
                // CacheData.
                if(StringUtils.isNotBlank(navigationId) && !"null".equals(navigationId)){
                    lastFileName = "data_" + navigationId + "_" +dateStr + ".txt";
                }else{
                    lastFileName = "data_" + CacheData.getInstance().navigationId + "_" +dateStr + ".txt";
                }
            }
        }else{
            //第一次进来的时候
            lastDate = currentDate;
            SimpleDateFormat forma = new SimpleDateFormat("yyyyMMddHHmmss");
            Date aDate = new Date(lastDate);
            String dateStr = forma.format(aDate);
            if(StringUtils.isNotBlank(navigationId) && !"null".equals(navigationId)){
                lastFileName = "data_" + navigationId + "_" + dateStr + ".txt";
            }else{
                lastFileName = "data_" + CacheData.getInstance().navigationId + "_" + dateStr + ".txt";
            }
        }
        //行车数据（纬度，经度，定位时间，耗时，速度，角度，标识点）
        String dataStr = packagingData(currentDate,lastLat,lastLon,endTm,endSp,endAg,poi);
        if(StringUtils.isNotBlank(dataStr)){
            dataArr.add(dataStr);
            // The same record goes to the buffer and to the file, so the file always holds at
            // least what the buffer holds.
            LogUtils.logNavigationToFile(SingleRouteCalculateActivity.this,lastFileName,dataStr);
        }
    }

    /**
     * 数据结束时候发送给服务器
     */
    public void endDataToServer(){

        // Reads every line of the current file, which covers records since the last minute
        // boundary, then adds a closing record and uploads with isExit true, so a successful
        // upload finishes the activity.
        List<String> resultArr = LogUtils.readTextFileTwo(SingleRouteCalculateActivity.this,lastFileName);
        StringBuilder sb = new StringBuilder();
        sb.append(retainDecimals(endPoi.getLatitude()) + ";");
        sb.append(retainDecimals(endPoi.getLongitude()) + ";");
        // The closing record is stamped with the device clock at call time, not with the last
        // fix's time.
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ";");
        sb.append(endTm + ";");
        sb.append(endSp + ";");
        sb.append(endAg + ";");
        // When points exist, the closing record carries the destination's poi id and marks it
        // arrived with "2", so later packagingData calls drop fixes beyond 2000 m.
        if(poiArr != null && poiArr.size() > 0){
            GaodePoi gaodePoi = poiArr.get(poiArr.size()-1);
            sb.append(gaodePoi.getPoiid() + ";");
            gaodePoi.setAutoFlag("2");
        }
        resultArr.add(sb.toString());
        transmitDataToServer(resultArr,lastFileName,true);
    }

    //模拟导航停止后触发
    @Override
    public void onEndEmulatorNavi() {
        super.onEndEmulatorNavi();
        // Emulator end and real arrival share the same closing upload.
        endDataToServer();
    }
    //到达目的地后触发
    @Override
    public void onArriveDestination() {
        super.onArriveDestination();
        endDataToServer();
    }
    //结束导航后触发或退出时触发
    @Override
    public void onNaviCancel() {
        super.onNaviCancel();
        // The files were named with the cached id when navigationId is blank or "null".
        String fileId = StringUtils.isNotBlank(navigationId) && !"null".equals(navigationId) ? navigationId : CacheData.getInstance().navigationId;
        // Collects the data of every stored file for this navigation id, hands it to H5, and
        // returns both mileages; this also runs when the final upload fails.
        transmitDataToH5(LogUtils.getAllFileData(SingleRouteCalculateActivity.this, fileId));
        Intent intent = new Intent();
        intent.putExtra("allLength",allLength);
        intent.putExtra("drivedRealLength",drivedRealLength);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    //路线计算成功后开始导航（调试时为模拟导航）
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);
        // The string "1" selects emulator guidance; any other value, including null, uses GPS.
        if("1".equals(isOpenDebugger)){
            mAMapNavi.startNavi(NaviType.EMULATOR);
        }else{
            mAMapNavi.startNavi(NaviType.GPS);
        }
    }
    //导航信息更新
    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {
        // Both fields are overwritten on each update, so results and uploads carry the latest
        // reported distances.
        super.onInnerNaviInfoUpdate(innerNaviInfo);
        //当前线路的行驶距离
        pathLength = innerNaviInfo.getTravelRealPathLength();
        //当前已经行驶的距离
        drivedRealLength = innerNaviInfo.getTravelDrivedRealLength();
    }
    //结束导航之后触发
    @Override
    public void onStopNavi() {
        super.onStopNavi();
    }

    /**
     * 传输数据到H5
     * @param resultArr 数据，数组格式为（纬度;经度;日期;耗时;速度;角度;下一个点的id;）
     */
    public void transmitDataToH5(String[] resultArr){

        // Nothing is sent for an empty array. Example: ["a","b"] becomes "a||b||" followed by
        // lastFileName and "||mile:1200;sjmile:800" for those mileages.
        if(resultArr.length > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < resultArr.length; i++) {
                sb.append(resultArr[i] + "||");
            }
            sb.append(lastFileName).append("||" + "mile:"+allLength + ";sjmile:"+drivedRealLength);

            // The listener lives in the CacheData singleton; when it is null the built string is
            // dropped.
            if(CacheData.getInstance().listener != null){
                CacheData.getInstance().listener.onDataReceived(sb.toString());

            }
        }

    }

    /**
     * 发送数据到服务器
     * @param arr 数组格式为（纬度;经度;日期;耗时;速度;角度;下一个点的id;）
     * @param fileName 保存的文件名称
     * @param isExit 是否退出
     */
    public void transmitDataToServer(List<String> arr, final String fileName, final Boolean isExit){
        // A null or empty list sends no request and fires no callback.
        if(arr != null && arr.size() > 0){
            NaviDataRequest naviDataRequest = new NaviDataRequest();
            naviDataRequest.setId(navigationId);
            naviDataRequest.setMainTableId(mainTableId);
            naviDataRequest.setEstimatedMileage(allLength + "");
            naviDataRequest.setActualMileage(drivedRealLength+ "");
            List<NaviPoiDataRequest> NavParticularsDataarr = new ArrayList<>();
            for (int i = 0; i < arr.size(); i++) {
                String lk = arr.get(i);
                if(StringUtils.isNotBlank(lk)){
                    // Fields 0 to 5 are required, so a non-blank record with fewer than six fields
                    // throws an index error. Field 6 is optional and holds the poi id of a reached
                    // point.
                    String[] userArr = lk.split(";");
                    NaviPoiDataRequest naviPoiDataRequest = new NaviPoiDataRequest();
                    naviPoiDataRequest.setNavigationLatitude(userArr[0]);
                    naviPoiDataRequest.setNavigationLongitude(userArr[1]);
                    naviPoiDataRequest.setNavigationTimeStr(userArr[2]);
                    naviPoiDataRequest.setTm(userArr[3]);
                    naviPoiDataRequest.setSp(userArr[4]);
                    naviPoiDataRequest.setAg(userArr[5]);
                    if(userArr.length > 6 && StringUtils.isNotBlank(userArr[6])){
                        naviPoiDataRequest.setArrivedDetailId(userArr[6]);
                    }
                    NavParticularsDataarr.add(naviPoiDataRequest);
                }
            }
            naviDataRequest.setNavigationPointList(NavParticularsDataarr);
            // The XML body is posted under the named service with the session parameters passed in
            // by H5; the result comes back through the callback below.
            RequestParams params = HttpUtils.httpPostRequestB2G(naviDataRequest.toXML(), "FCAPPLY_B2G_SaveNavigation",
                    fcsessckid,fcversion,gray,host,zgs);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    // Deletes the file named at call time, so a minute-boundary upload removes the
                    // finished file while recording continues in the new one.
                    LogUtils.deleteFile(SingleRouteCalculateActivity.this,fileName);
                    if(isExit){
                        // Final upload only: waits 4 seconds, then returns both mileages and
                        // finishes.
                        handler.postDelayed(new Runnable() {
                           public void run() {
                               Intent intent = new Intent();
                               intent.putExtra("allLength",allLength);
                               intent.putExtra("drivedRealLength",drivedRealLength);
                               setResult(RESULT_OK,intent);
                               SingleRouteCalculateActivity.this.finish();
                            }
                         },4000);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // The final upload failed: its files stay on disk and go to H5 as on cancel.
                    if(isExit && !isFinishing()){
                        onNaviCancel();
                    }
                }

                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    //重新拼接数据
    public String packagingData(Long currentDate,Double lastLat,Double lastLon,String tm,String sp,String ag,NaviLatLng poi){
        // Builds "lat;lon;yyyy-MM-dd HH:mm:ss;elapsed;speed;bearing;" and may add the
        // destination's poi id. The lastLat and lastLon parameters shadow the fields of the same
        // names.
        Date currtenDate = new Date(currentDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(currtenDate);
        StringBuilder sb = new StringBuilder();
        sb.append(lastLat + ";");
        sb.append(lastLon + ";");
        sb.append(dateStr + ";");
        sb.append(tm + ";");
        sb.append(sp + ";");
        sb.append(ag + ";");
        // 当前位置和终点的距离以及id标识
        if(poiArr != null && !poiArr.isEmpty()){
            // Only the last point, the destination, is tested: flag "1" means not yet reached, "2"
            // means reached.
            GaodePoi nextPointGaodePoi = poiArr.get(poiArr.size()-1);
            float d = AMapUtils.calculateLineDistance(nextPointGaodePoi.getCoordinate(),new LatLng(poi.getLatitude(),poi.getLongitude()));
            if("2".equals(nextPointGaodePoi.getAutoFlag())){
                // After arrival, a fix more than 2000 m from the destination yields an empty
                // string, so the caller stores nothing.
                if(Float.compare(2000,d) < 0){
                    return "";
                }
            }
            if("1".equals(nextPointGaodePoi.getAutoFlag())){
                // Example: with distance 50, a fix 30 m away appends the id once and sets the flag
                // to "2", so later records do not repeat it.
                if(Float.compare(distance,d) >= 0){
                    sb.append(nextPointGaodePoi.getPoiid() + ";");
                    nextPointGaodePoi.setAutoFlag("2");
                }
            }
        }
        return sb.toString();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        //  创建并启动前台Service
        if (!isServiceRunning) {
            Intent serviceIntent = new Intent(this, NaviDataBackgroundService.class);
            serviceIntent.setAction(SERVICE_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            isServiceRunning = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
        
    // 应用回到前台，停止Service
        if (isServiceRunning) {
            Intent serviceIntent = new Intent(this, NaviDataBackgroundService.class);
            stopService(serviceIntent);
            isServiceRunning = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        // Guidance stops and the AMapNavi singleton is destroyed; the service is stopped
        // regardless of the flag.
        if (null != mAMapNavi) {
            mAMapNavi.stopNavi();
            AMapNavi.destroy();
        }
        // 停止Service
        Intent serviceIntent = new Intent(this, NaviDataBackgroundService.class);
        stopService(serviceIntent);
        isServiceRunning = false;
    }

    /**
     * 使用键盘点击back结束当前页面
     * @param keyCode 键盘value
     * @param event 键盘对象（其中event.getKeyCode()== KeyEvent.KEYCODE_BACK,可结束当前页面）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same hand-off as onNaviCancel, without calling the parent's cancel handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            String fileId = StringUtils.isNotBlank(navigationId) && !"null".equals(navigationId) ? navigationId : CacheData.getInstance().navigationId;
            transmitDataToH5(LogUtils.getAllFileData(SingleRouteCalculateActivity.this, fileId));
            Intent intent = new Intent();
            intent.putExtra("allLength",allLength);
            intent.putExtra("drivedRealLength",drivedRealLength);
            setResult(RESULT_OK,intent);
            SingleRouteCalculateActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's first UP event is consumed here; its DOWN event still passes to
        // super and reaches onKeyDown, which does the exit.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getRepeatCount() == 0) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:

                        return true;
                    default:
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理小数位数，小数点后长度超过7位时截取为7位
     * @param data 纬度或者经度
     */
    public Double retainDecimals(Double data){
        // Truncates through the decimal string instead of rounding: 31.123456789 becomes
        // 31.1234567, and 31.12 is returned unchanged.
        String[] datas = String.valueOf(data).split("\\.");
        //小数位数的长度大于7
        if(datas.length > 1 && datas[1].length() > 7){
            return Double.parseDouble(datas[0]+"."+datas[1].substring(0, 7));
        }
        return data;

    }
}
