/*
 * Carries an app update notice: release notes, version number, timestamp, a force-update flag and
 * a download URL. The constructor sets all five fields, and isNeedForceUpdate reads the flag.
 */
package cn.fenritor.vip.ui.ypk.entity;

public class UpdateInfo {
    private String gxsm;     //更新说明
    private String bbh;      //版本号
    private String sts;       //时间戳
    private String qzgx;     //是否强制更新
    private String url;      //下载地址

    public UpdateInfo(String gxsm, String bbh, String sts, String qzgx, String url) {
        this.gxsm = gxsm;
        this.bbh = bbh;
        this.sts = sts;
        this.qzgx = qzgx;
        this.url = url;
    }

    public String getGxsm() {
        return gxsm;
    }

    public void setGxsm(String gxsm) {
        this.gxsm = gxsm;
    }

    public String getBbh() {
        return bbh;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public String getSts() {
        return sts;
    }

    public void setSts(String sts) {
        this.sts = sts;
    }

    public String getQzgx() {
        return qzgx;
    }

    public void setQzgx(String qzgx) {
        this.qzgx = qzgx;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns true only when qzgx is exactly "0", so values such as "1", null or " 0" give false.
     * Calling equals on the literal means a null qzgx causes no exception.
     */
    public boolean isNeedForceUpdate() {
        return "0".equals(qzgx);
    }
}
