/*
 * Plain serializable bean of app configuration strings: account and app details, default cities
 * for flight, hotel and train, service and callback URLs, and version data. It has no logic. Each
 * field starts as null and keeps whatever its setter is given, with no trimming or checks, and
 * each getter hands back that stored reference.
 */
package cn.fenritor.vip.ui.ypk.entity;

import java.io.Serializable;

public class ConfigureFileModel implements Serializable {
    private String account;
    private String appName;
    private String compId;
    /**
     * Flight, hotel and train each keep a default city as a separate code string and name string.
     * Nothing links a code to its name, so a caller that changes one should set the other too.
     */
    private String flightDefaultCityCode;
    private String flightDefaultCityName;
    private String hotelDefaultCityCode;
    private String hotelDefaultCityName;
    /**
     * Stored and returned as given, like every field here.
     */
    private String key;
    private String phone;
    private String trainDefaultCityCode;
    private String trainDefaultCityName;
    /**
     * Train is the only city group with a third string beside code and name.
     */
    private String trainDefaultCitySpell;
    private String url;
    private String vdmsCompId;
    private String webSiteCode;
    private String wxAppId;

   /**
    * The version code is a String, not a number, so a caller must parse it before comparing
    * versions; it is null until it is set.
    */
   private String   versionCode;
    private String  versionName;
    //驾信通服务地址
    private String  wxxtfwdz;
    //招行回跳地址
    private String   cmbCallbackUrl;


    /**
     * Returns null until setWxxtfwdz is called.
     */
    public String getWxxtfwdz() {
        return wxxtfwdz;
    }

    public void setWxxtfwdz(String wxxtfwdz) {
        this.wxxtfwdz = wxxtfwdz;
    }

    /**
     * Returns null until setCmbCallbackUrl is called.
     */
    public String getCmbCallbackUrl() {
        return cmbCallbackUrl;
    }

    public void setCmbCallbackUrl(String cmbCallbackUrl) {
        this.cmbCallbackUrl = cmbCallbackUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * The remaining accessors only read or write the matching field.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getFlightDefaultCityCode() {
        return flightDefaultCityCode;
    }

    public void setFlightDefaultCityCode(String flightDefaultCityCode) {
        this.flightDefaultCityCode = flightDefaultCityCode;
    }

    public String getFlightDefaultCityName() {
        return flightDefaultCityName;
    }

    public void setFlightDefaultCityName(String flightDefaultCityName) {
        this.flightDefaultCityName = flightDefaultCityName;
    }

    public String getHotelDefaultCityCode() {
        return hotelDefaultCityCode;
    }

    public void setHotelDefaultCityCode(String hotelDefaultCityCode) {
        this.hotelDefaultCityCode = hotelDefaultCityCode;
    }

    public String getHotelDefaultCityName() {
        return hotelDefaultCityName;
    }

    public void setHotelDefaultCityName(String hotelDefaultCityName) {
        this.hotelDefaultCityName = hotelDefaultCityName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTrainDefaultCityCode() {
        return trainDefaultCityCode;
    }

    public void setTrainDefaultCityCode(String trainDefaultCityCode) {
        this.trainDefaultCityCode = trainDefaultCityCode;
    }

    public String getTrainDefaultCityName() {
        return trainDefaultCityName;
    }

    public void setTrainDefaultCityName(String trainDefaultCityName) {
        this.trainDefaultCityName = trainDefaultCityName;
    }

    public String getTrainDefaultCitySpell() {
        return trainDefaultCitySpell;
    }

    public void setTrainDefaultCitySpell(String trainDefaultCitySpell) {
        this.trainDefaultCitySpell = trainDefaultCitySpell;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVdmsCompId() {
        return vdmsCompId;
    }

    public void setVdmsCompId(String vdmsCompId) {
        this.vdmsCompId = vdmsCompId;
    }

    public String getWebSiteCode() {
        return webSiteCode;
    }

    public void setWebSiteCode(String webSiteCode) {
        this.webSiteCode = webSiteCode;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

}
