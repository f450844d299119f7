/*
 * Holds one track point of a navigation trip: heading angle, detail-record id, latitude,
 * longitude, a formatted time, speed and timestamp. All values are kept as strings. Instances sit
 * in the point list of NaviDataRequest, where each one is serialized as a "navigationPoint"
 * element.
 */
package cn.fenritor.vip.ui.ypk.entity;

import java.io.Serializable;

/**
 * Every field is a String, so nothing here checks or parses the number or time formats. Callers
 * must supply strings the receiving side accepts.
 */
@SuppressWarnings("serial")
public class NaviPoiDataRequest implements Serializable {
    /**
     *方向角
     */
    private String ag;
    /**商务出行轨迹明细表id*/
    private String arrivedDetailId;
    /**纬度*/
    private String navigationLatitude;
    /**经度*/
    private String navigationLongitude;
    /**打点时间 "yyyy-MM-dd HH:mm:ss"*/
    private String navigationTimeStr;
    /**速度*/
    private String sp;
    /**时间戳*/
    private String tm;

    public String getNavigationTimeStr() {
        return navigationTimeStr;
    }

    public void setNavigationTimeStr(String navigationTimeStr) {
        this.navigationTimeStr = navigationTimeStr;
    }

    public String getNavigationLongitude() {
        return navigationLongitude;
    }

    public void setNavigationLongitude(String navigationLongitude) {
        this.navigationLongitude = navigationLongitude;
    }

    public String getNavigationLatitude() {
        return navigationLatitude;
    }

    public void setNavigationLatitude(String navigationLatitude) {
        this.navigationLatitude = navigationLatitude;
    }

    public String getArrivedDetailId() {
        return arrivedDetailId;
    }

    public void setArrivedDetailId(String arrivedDetailId) {
        this.arrivedDetailId = arrivedDetailId;
    }

    public String getTm() {
        return tm;
    }

    /**
     * tm is stored exactly as given, and nothing here ties it to the time string in
     * navigationTimeStr.
     */
    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getAg() {
        return ag;
    }

    public void setAg(String ag) {
        this.ag = ag;
    }
}
