/*
 * Fixed SDK errors, each pairing a code string from 1000 to 1006 with a Chinese message. Both
 * values are final and set only by the constructor.
 */
package com.brivivan.qzf.hmpaytypesdk.base;

/**
 * SDK 的错误码与说明。
 */
public enum ErrorEnum {
    ERR_FAIL("1000", "支付失败"),
    ERR_DATA("1001", "数据异常"),
    ERR_DATA_ENCRYPT("1002", "数据加密异常"),
    ERR_NET_REQUEST("1003", "网络请求异常"),
    ERR_FUNC_CODE_EMPTY("1004", "无可用支付方式"),
    ERR_FUNC_CODE_NOT_SUPPORT("1005", "不支持的支付方式"),
    ERR_INSTALL_ZFB("1006", "未安装支付宝");

    private final String code;
    private final String msg;

    ErrorEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
