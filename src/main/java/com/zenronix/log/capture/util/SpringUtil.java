/*
 * Keeps the Spring context in a static field once the container hands it over, so static code can
 * look beans up by name.
 */
package com.zenronix.log.capture.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有当前 Spring 容器，供非容器管理的类取用 Bean
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /**
     * 按名称和类型获取 Bean；容器未就绪或没有该名称的 Bean 时返回 null
     */
    public static <T> T getBean(String name, Class<T> type) {
        // containsBean is checked first, so a missing name yields null instead of the exception
        // getBean would throw.
        if (applicationContext == null || !applicationContext.containsBean(name)) {
            return null;
        }
        return applicationContext.getBean(name, type);
    }
}
