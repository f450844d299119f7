/*
 * Static constants for a request code and four order endpoint addresses, of which INNER_MUP_URL
 * and DEV_MUP_URL are identical.
 */
package cn.fenritor.vip.ui.ypk.utils;

public class Constants {
    /**
     * Not final and starts empty, so it keeps that value until some code assigns it.
     */
    public static String URL = "";

    public static final int REQ_CODE = 100;

    public static final String INNER_MUP_URL = "http://203.0.113.10:9080/CPPayWebDemo/PayOrder";
    public static final String LOCAL_MUP_URL = "http://172.17.195.37:9080/CPPayWebDemo/PayOrder";
    public static final String OUTER_MUP_URL = "https://mobile-test.chinapay.com/CPPayWebDemo/PayOrder";
    public static final String DEV_MUP_URL = "http://203.0.113.10:9080/CPPayWebDemo/PayOrder";

}
