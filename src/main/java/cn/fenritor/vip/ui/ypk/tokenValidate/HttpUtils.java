package cn.fenritor.vip.ui.ypk.tokenValidate;

import org.xutils.http.RequestParams;

/**
 * 租户网关请求参数
 */
public class HttpUtils {

    /**
     * 构造B2G网关的POST请求
     * @param xml 请求报文
     * @param method 网关接口方法名，如FCAPPLY_B2G_SaveNavigation
     * @param fcsessckid H5传递的会话id
     * @param fcversion H5传递的版本
     * @param gray H5传递的灰度标识
     * @param host 租户网关地址
     * @param zgs 租户（公司）id
     */
    public static RequestParams httpPostRequestB2G(String xml, String method, String fcsessckid, String fcversion,
                                                   String gray, String host, String zgs) {
        RequestParams params = new RequestParams(host);
        params.addHeader("Fcsessckid", fcsessckid);
        params.addHeader("fcversion", fcversion);
        params.addHeader("gray", gray);
        params.addHeader("zgs", zgs);
        params.addBodyParameter("method", method);
        params.addBodyParameter("xml", xml);
        return params;
    }
}
