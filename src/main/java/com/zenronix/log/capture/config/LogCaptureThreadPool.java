/*
 * Spring configuration that loads only when log.capture.enable is "true" and binds
 * LogCaptureProperties, whose core and maximum sizes it reads to build one bounded thread pool
 * bean named logCapturePool, with LOG_CAPTURE_-prefixed thread names.
 */
package com.zenronix.log.capture.config;

import cn.hutool.core.thread.ThreadFactoryBuilder;

import com.zenronix.log.capture.properties.LogCaptureProperties;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

/**
 * @Description:    对外服务日志线程池配置
 */
@Configuration
@ConditionalOnProperty(prefix = "log.capture", name = "enable", havingValue = "true")
@EnableConfigurationProperties(LogCaptureProperties.class)
public class LogCaptureThreadPool {
    private static final Logger log = LoggerFactory.getLogger(LogCaptureThreadPool.class);

    private LogCaptureProperties logCaptureProperties;

    /**
     * Spring injects the bound properties here, before logCapturePool reads the pool sizes from
     * them.
     */
    public LogCaptureThreadPool(LogCaptureProperties logCaptureProperties){
        this.logCaptureProperties = logCaptureProperties;
    }

    /** 队列大小 */
    private static final int QUEUE_CAPACITY = 200;

    /** 线程名称前缀 */
    public static final String THREAD_NAME_PREFIX = "LOG_CAPTURE_";

    /** 线程工厂的设置 */
    private final ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setNamePrefix(THREAD_NAME_PREFIX)
            .build();

    @Bean("logCapturePool")
    @Order(-1)
    public Executor logCapturePool() {
        // Threads beyond the core size start only once the 200-slot queue is full, and they exit
        // as soon as they go idle (keep-alive 0 ms); with core 2, max 4 and no task finishing,
        // tasks 3–202 queue, 203–204 get new threads, and 205 runs on the submitting thread under
        // CallerRunsPolicy instead of being rejected.
        ExecutorService pool = new ThreadPoolExecutor(logCaptureProperties.getCorePoolSize(),logCaptureProperties.getMaxPoolSize(), 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),threadFactory,new ThreadPoolExecutor.CallerRunsPolicy());
        return pool;
    }
}
