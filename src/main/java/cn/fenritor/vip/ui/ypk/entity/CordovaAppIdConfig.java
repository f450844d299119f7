/*
 * Bean of string settings: payment platform, device type, map keys, app-id suffixes, a
 * voice-search switch and a version. It has no logic and is not Serializable, unlike the other
 * entity beans. Each field is null until its setter runs.
 */
package cn.fenritor.vip.ui.ypk.entity;

/**
 * 执行配置文件的实体类
 */
public class CordovaAppIdConfig {
    // 在线支付平台
    private String onlinePlatform;
    // 设备类型
    private String deviceType;
    // 百度地图的Key
    private String bdKey;
    // 高德地图的Key
    private String gdKey;
    // 微信的APPId后缀
    private String wxAppIdSuffux;
    // 飞书的APPId
    private String fsAppIdSuffux;
    // 企业微信AppId
    private String qywxAppIdSuffux;
    //是否允许进行语音搜索
    private String  sfyysd;

    /**
     * Set only through setVersion; it has no default value.
     */
    private String   version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The switch is kept as a String, not a boolean, so a caller must compare its text to decide.
     */
    public String getSfyysd() {
        return sfyysd;
    }

    public void setSfyysd(String sfyysd) {
        this.sfyysd = sfyysd;
    }

    /**
     * App-id suffix getters keep the field spelling "Suffux", so any reflective or JSON mapping
     * must use that same name.
     */
    public String getWxAppIdSuffux() {
        return wxAppIdSuffux;
    }

    public void setWxAppIdSuffux(String wxAppIdSuffux) {
        this.wxAppIdSuffux = wxAppIdSuffux;
    }

    public String getFsAppIdSuffux() {
        return fsAppIdSuffux;
    }

    public void setFsAppIdSuffux(String fsAppIdSuffux) {
        this.fsAppIdSuffux = fsAppIdSuffux;
    }

    public String getQywxAppIdSuffux() {
        return qywxAppIdSuffux;
    }

    public void setQywxAppIdSuffux(String qywxAppIdSuffux) {
        this.qywxAppIdSuffux = qywxAppIdSuffux;
    }

    /**
     * Map keys are returned exactly as they were set.
     */
    public String getBdKey() {
        return bdKey;
    }

    public void setBdKey(String bdKey) {
        this.bdKey = bdKey;
    }

    public String getGdKey() {
        return gdKey;
    }

    public void setGdKey(String gdKey) {
        this.gdKey = gdKey;
    }

    public String getOnlinePlatform() {
        return onlinePlatform;
    }

    public void setOnlinePlatform(String onlinePlatform) {
        this.onlinePlatform = onlinePlatform;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }


}
