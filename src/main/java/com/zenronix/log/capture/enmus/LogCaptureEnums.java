/*
 * Names the three kinds of captured log line: request, response and custom.
 */
package com.zenronix.log.capture.enmus;

/**
 * 日志捕获相关枚举
 */
public class LogCaptureEnums {

    /**
     * 日志类型：编码即常量名，异步线程用 valueOf 还原
     */
    public enum LogTypeEnum {
        REQUEST,
        RESPONSE,
        CUSTOM;

        public String getCode() {
            return name();
        }
    }
}
