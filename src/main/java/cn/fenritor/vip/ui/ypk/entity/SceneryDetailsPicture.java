/*
 * Describes one picture of a scenery detail: its address, type and name, a rotation angle for
 * album display, and two nullable flags. One flag marks download-only pictures and the other marks
 * base data.
 */
package cn.fenritor.vip.ui.ypk.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SceneryDetailsPicture implements Serializable {
    private int rotate; // 图片旋转角度，相册
    /**
     * This field and isBaseData are boxed Booleans, so they stay null until set. Unboxing an unset
     * value to boolean throws a NullPointerException.
     */
    private Boolean onlyDownload;
    //是否是基础数据
    private Boolean isBaseData;
    private String tpdz; //	                           图片地址   string
    private String tplx;//		                       图片类型   string
    private String tpmc;//		                       图片名称
    public Boolean getOnlyDownload() {
        return onlyDownload;
    }

    public void setOnlyDownload(Boolean onlyDownload) {
        this.onlyDownload = onlyDownload;
    }
    /**
     * This getter and setBaseData access the isBaseData field, even though the "is" prefix is
     * dropped from their names.
     */
    public Boolean getBaseData() {
        return isBaseData;
    }

    public void setBaseData(Boolean baseData) {
        isBaseData = baseData;
    }

    /**
     * rotate defaults to 0 when it is never set.
     */
    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public String getTplx() {
        return tplx;
    }

    public void setTplx(String tplx) {
        this.tplx = tplx;
    }

    public String getTpmc() {
        return tpmc;
    }

    public void setTpmc(String tpmc) {
        this.tpmc = tpmc;
    }

    public String getTpdz() {
        return tpdz;
    }

    public void setTpdz(String tpdz) {
        this.tpdz = tpdz;
    }
}
