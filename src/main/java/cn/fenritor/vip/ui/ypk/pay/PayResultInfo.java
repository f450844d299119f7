/*
 * Holds only setters for the payment type, result text and result code, so whatever turns it into
 * JSON for the page has to read the private fields directly.
 */
package cn.fenritor.vip.ui.ypk.pay;

/**
 * 回传 H5 的支付结果，以 JSON 交给页面。
 */
public class PayResultInfo {

    /** 支付方式 **/
    private String payType;
    /** 结果说明 **/
    private String payResult;
    /** 结果码 **/
    private String payResultCode;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public void setPayResultCode(String payResultCode) {
        this.payResultCode = payResultCode;
    }
}
