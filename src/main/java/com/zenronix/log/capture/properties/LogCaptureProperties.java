/*
 * Binds the log.capture.* settings. LogCaptureThreadPool reads the two pool sizes, which default
 * to twice and four times the CPU count, so 8 CPUs give 16 core and 32 maximum threads.
 * responseMaxLimit defaults to 2000.
 */
package com.zenronix.log.capture.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "log.capture")
public class LogCaptureProperties {
    // 记录日志的切点包路径
    private String pointCutPackage;

    //记录日志需要排除的方法
    private String excludeMethods;

    //记录日志的响应参数最大长度
    private int responseMaxLimit = 2000;

    //异步日志线程池核心线程数
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;

    //异步日志线程池最大线程数
    private int maxPoolSize = Runtime.getRuntime().availableProcessors() * 4;

    public String getPointCutPackage() {
        return pointCutPackage;
    }

    public String getExcludeMethods() {
        return excludeMethods;
    }

    public int getResponseMaxLimit() {
        return responseMaxLimit;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    /**
     * Must not be below getCorePoolSize(), or building the pool fails.
     */
    public int getMaxPoolSize() {
        return maxPoolSize;
    }

}
