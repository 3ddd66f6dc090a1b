/*
 * Wraps a Log4j logger so that messages can be written at a custom BUSINESS level of weight 350,
 * which lies between WARN (300) and INFO (400). Such messages appear when the threshold is INFO or
 * more verbose and are dropped at WARN. The static getLogger factories are the way to create one;
 * each call returns a new wrapper around the named Log4j logger.
 */
package com.zenronix.log.capture.logger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.spi.AbstractLogger;
import org.apache.logging.log4j.spi.ExtendedLoggerWrapper;

/**
 * 自定义日志记录器
 *
 */
public final class CustomLogger extends ExtendedLoggerWrapper {

    private static final long serialVersionUID = -926213433159023899L;

    /**
     * Points to this object itself, so each business call goes through the wrapper's own
     * logIfEnabled and is filtered by the level check.
     */
    private final ExtendedLoggerWrapper logger;

    /**
     * Passed as the fully qualified class name, so Log4j skips this class's frames and reports the
     * real caller's class and line.
     */
    private static final String CLASS_NAME = CustomLogger.class.getName();

    /**
     * 自定义业务日志级别
     */
    private static final Level BUSINESS = Level.forName("BUSINESS", 350);

    CustomLogger(final Logger logger) {
        // Throws ClassCastException if the underlying logger is not an AbstractLogger.
        super((AbstractLogger) logger, logger.getName(), logger.getMessageFactory());
        this.logger = this;
    }

    /**
     * With no name, LogManager names the logger after the calling class.
     */
    public static CustomLogger getLogger() {
        final Logger wrapped = LogManager.getLogger();
        return new CustomLogger(wrapped);
    }

    public static CustomLogger getLogger(final Class<?> loggerName) {
        final Logger wrapped = LogManager.getLogger(loggerName);
        return new CustomLogger(wrapped);
    }

    public static CustomLogger getLogger(String loggerName) {
        final Logger wrapped = LogManager.getLogger(loggerName);
        return new CustomLogger(wrapped);
    }

    public void business(final String message, final Throwable t) {
        logger.logIfEnabled(CLASS_NAME, BUSINESS, null, message, t);
    }

    /**
     * params are filled into the message's {} placeholders by the logger's message factory.
     */
    public void business(final String message, final Object... params) {
        logger.logIfEnabled(CLASS_NAME, BUSINESS, null, message, params);
    }

    /**
     * This overload takes the StringBuilder lines from AsyncPrintLogRunnable, and the message is
     * rendered through toString only if BUSINESS is enabled.
     */
    public void business(final Object message) {
        logger.logIfEnabled(CLASS_NAME, BUSINESS, null, message, (Throwable) null);
    }

    public void business(final Object message, final Throwable t) {
        logger.logIfEnabled(CLASS_NAME, BUSINESS, null, message, t);
    }

    public void business(final String message) {
        logger.logIfEnabled(CLASS_NAME, BUSINESS, null, message, (Throwable) null);
    }

}
