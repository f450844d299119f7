/*
 * A serializable key and value pair recording that a permission request code has already been
 * asked for.
 */
package cn.fenritor.vip.ui.ypk.entity;

import java.io.Serializable;

/**
 * 权限申请记录：key为请求码，value为"1"表示已申请过
 */
public class PermissionMark implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
