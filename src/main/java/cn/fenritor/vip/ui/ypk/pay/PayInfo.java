/*
 * Plain mutable holder for the parameters of one third-party payment, with every value kept as a
 * string. Setters store exactly what they receive, null included, and getters return it unchanged.
 * Because nothing here validates or converts, any check on format, amount or flow falls to the
 * code that fills or reads the object.
 */
package cn.fenritor.vip.ui.ypk.pay;

/**
 * 第三方支付参数：thirdPay 从页面数据填入，AlipayTools 和 WechatUtil 读取。
 */
public class PayInfo {

    /** 订单号（payFlow 为 1 时是完整的支付串） **/
    private String out_trade_no;
    /** 支付流程 **/
    private String payFlow;
    /** 平台记账单号 **/
    private String djdm;
    /** 小程序原始id **/
    private String userName;
    /** 小程序页面路径 **/
    private String path;
    /** 商户号 **/
    private String shh;
    /** 收款账号 **/
    private String skzh;
    /** 密钥 **/
    private String key;
    /** 商品名称 **/
    private String subject;
    /** 商品详情 **/
    private String body;
    /** 金额 **/
    private String price;
    /** 回调地址 **/
    private String hddz;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPayFlow() {
        return payFlow;
    }

    public void setPayFlow(String payFlow) {
        this.payFlow = payFlow;
    }

    public void setDjdm(String djdm) {
        this.djdm = djdm;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShh() {
        return shh;
    }

    public void setShh(String shh) {
        this.shh = shh;
    }

    public String getSkzh() {
        return skzh;
    }

    public void setSkzh(String skzh) {
        this.skzh = skzh;
    }

    public String getKey() {
        return key;
    }

    /**
     * The key stays in memory as plain text for as long as this object lives and is neither
     * cleared nor masked here.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The amount is text; no parsing, rounding or range check happens here.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHddz() {
        return hddz;
    }

    public void setHddz(String hddz) {
        this.hddz = hddz;
    }
}
