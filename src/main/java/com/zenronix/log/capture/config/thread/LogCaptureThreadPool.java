/*
 * Builds the thread pool that runs log-capture work off the calling thread, registered as the bean
 * logCapturePool only when log.capture.enable is "true". Core and maximum sizes come from
 * LogCaptureProperties, which the constructor receives. The queue size, the thread name prefix and
 * the overflow policy are fixed here.
 */
package com.zenronix.log.capture.config.thread;

import cn.hutool.core.thread.ThreadFactoryBuilder;

import com.zenronix.log.capture.properties.LogCaptureProperties;

import java.util.concurrent.Executor;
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
 * @Description 统一日志记录异步线程配置
 */
@Configuration
@ConditionalOnProperty(prefix = "log.capture", name = "enable", havingValue = "true")
@EnableConfigurationProperties(LogCaptureProperties.class)
public class LogCaptureThreadPool {
    private static final Logger log = LoggerFactory.getLogger(LogCaptureThreadPool.class);

    /**
     * Bound log.capture.* settings, read once when logCapturePool() builds the executor.
     */
    private LogCaptureProperties logCaptureProperties;

    public LogCaptureThreadPool(LogCaptureProperties logCaptureProperties) {
        this.logCaptureProperties = logCaptureProperties;
    }

    /**
     * 任务队列容量
     */
    private static final int QUEUE_CAPACITY = 200;

    /**
     * 线程名称前缀
     */
    public static final String THREAD_NAME_PREFIX = "LOG_CAPTURE_";

    /**
     * One shared factory, so every pool thread's name starts with LOG_CAPTURE_ and these threads
     * are easy to pick out in thread dumps.
     */
    private final ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setNamePrefix(THREAD_NAME_PREFIX)
            .build();

    @Bean("logCapturePool")
    @Order(-1)
    public Executor logCapturePool() {
        // Tasks go first to core threads, then into the 200-slot queue, then to extra threads up
        // to the maximum, and only then run on the caller; with 4 CPUs and default sizes that is 8
        // core threads, 200 queued tasks and 16 threads at most. A keep-alive of 0 ms ends extra
        // threads as soon as they are idle, and a maxPoolSize below corePoolSize makes the
        // constructor throw IllegalArgumentException.
        return new ThreadPoolExecutor(
                logCaptureProperties.getCorePoolSize(),
                logCaptureProperties.getMaxPoolSize(),
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(QUEUE_CAPACITY),
                threadFactory,
                //任务太多时，由调用者线程处理
                new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
