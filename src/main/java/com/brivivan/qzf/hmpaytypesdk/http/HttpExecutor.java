/*
 * One shared cached pool: threads are made on demand and reused when idle, so requests do not
 * queue behind each other.
 */
package com.brivivan.qzf.hmpaytypesdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求的线程池。
 */
public class HttpExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
