package com.brivivan.qzf.hmpaytypesdk.utils;

/**
 * 保存 SDK 最近一条日志。
 */
public class SdkLogger {
    public static String lastMessage;
}
