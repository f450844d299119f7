package cn.fenritor.vip.ui.ypk.libary.customcamera;

/**
 * One example picture of the example strip: its image resource and its title.
 */
public class CameraExample {
    private int rid;
    private String name;

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
