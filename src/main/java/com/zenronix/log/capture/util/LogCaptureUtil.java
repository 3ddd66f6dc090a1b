/*
 * Sends log text either straight to a CustomLogger named CUSTOM_LOG, or off-thread by wrapping a
 * logger, info array and type in an AsyncPrintLogRunnable handed to an Executor named
 * logCapturePool from SpringUtil. Both lookups run once, at class initialisation.
 */
package com.zenronix.log.capture.util;

import com.zenronix.log.capture.logger.AsyncPrintLogRunnable;
import com.zenronix.log.capture.logger.CustomLogger;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * 日志捕捉工具类
 * 两种模式：
 * 1 异步：异步打印日志;
 * 2 同步：直接打印
 */
public class LogCaptureUtil {

    private static final Logger log = LoggerFactory.getLogger(LogCaptureUtil.class);

    /**
     * 默认线程池
     * 从 Spring 容器中获取
     */
    private static Executor logCapturePool = SpringUtil.getBean("logCapturePool", Executor.class);

    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        /**
         * The holder class is only initialised on the first getInstance call, so the instance is
         * created lazily.
         */
        private static final LogCaptureUtil INSTANCE = new LogCaptureUtil();
    }

    private LogCaptureUtil() {
    }

    public static final LogCaptureUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static CustomLogger customLogger;

    static {
        customLogger = CustomLogger.getLogger("CUSTOM_LOG");
    }
    /**
     * 控制日志异步打印
     *
     * @param infos 日志详情
     */
    public static void printLogAsync(CustomLogger logger, String[] infos, String logType) {
        // 1 异步模式打印日志时，无可用线程池，直接返回
        if (ObjectUtils.isEmpty(logCapturePool)) {
            // Without a pool the entry is dropped silently, not printed synchronously.
            return;
        }
        logCapturePool.execute(new AsyncPrintLogRunnable(logger, infos, logType));
    }

    public static void printLog(String logStr) {
        // Runs on the caller's thread.
        customLogger.business(logStr);
    }
}
