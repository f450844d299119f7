package com.brivivan.qzf.hmpaytypesdk.base;

/**
 * 交给 App 的结果：status 为 SUCCESS、FINISH 或 ERROR。
 */
public class Resp {
    public String status;
    public String errCode;
    public String errMsg;
    public String exceptionMsg;
    public String funcCode;
}
