/*
 * An immutable name and value pair used to assemble signed payment parameters.
 */
package cn.fenritor.vip.ui.ypk.entity;

/**
 * 名称与值的一对，微信支付签名参数用。
 */
public class BasicNameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
