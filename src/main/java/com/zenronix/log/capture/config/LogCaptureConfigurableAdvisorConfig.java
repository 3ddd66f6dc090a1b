/*
 * Builds, only when log.capture.enable is true, one Spring AOP advisor that wraps every method
 * execution in the configured packages with LogCaptureByPointCutAdvice. From LogCaptureProperties,
 * a comma-separated package list becomes an OR-joined AspectJ execution pointcut, and a
 * comma-separated excluded-method list and a response size limit go to the advice.
 */
package com.zenronix.log.capture.config;

import com.zenronix.log.capture.advice.LogCaptureByPointCutAdvice;
import com.zenronix.log.capture.properties.LogCaptureProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.aspectj.AspectJExpressionPointcutAdvisor;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.util.StringUtils;

/**
 * 描述: 切面实例增强
 *
 */
@Configuration
// 开启配置开关
@ConditionalOnProperty(prefix = "log.capture", name = "enable", havingValue = "true")
// 开启配置实体类
@EnableConfigurationProperties(value = {LogCaptureProperties.class})
public class LogCaptureConfigurableAdvisorConfig {

    private static final Logger log = LoggerFactory.getLogger(LogCaptureConfigurableAdvisorConfig.class);

    // Separator for both the package list and the excluded-method list; pieces are split on it but
    // not trimmed.
    private static final String POINT_CUT_DELIMITER = ",";

    private LogCaptureProperties logCaptureProperties;

    public LogCaptureConfigurableAdvisorConfig(LogCaptureProperties logCaptureProperties) {
        this.logCaptureProperties = logCaptureProperties;
    }

    @Bean
    public AspectJExpressionPointcutAdvisor logCaptureAdvisor() {
        AspectJExpressionPointcutAdvisor advisor = new AspectJExpressionPointcutAdvisor();

        // Stays null until the first non-blank package is seen, which is how the loop decides
        // whether an OR separator must precede the next clause.
        StringBuilder expressionBuilder = null;
        if (StringUtils.hasText(logCaptureProperties.getPointCutPackage())) {
            // 判断是否有其他服务，多个用逗号隔开
            if (logCaptureProperties.getPointCutPackage().contains(POINT_CUT_DELIMITER)) {
                // 使用逗号分隔字符串
                String[] pointCutPackageSplit = logCaptureProperties.getPointCutPackage().split(POINT_CUT_DELIMITER);
                for (String packageString : pointCutPackageSplit) {
                    // Blank pieces from doubled or trailing commas are skipped; "com.a,com.b"
                    // yields (execution(* com.a..*(..))) || (execution(* com.b..*(..))), matching
                    // any method in those packages and their subpackages.
                    if (StringUtils.hasText(packageString)) {
                        if (null == expressionBuilder) {
                            expressionBuilder = new StringBuilder();
                            expressionBuilder.append("(execution(* ").append(packageString).append("..*(..)))");
                        } else {
                            expressionBuilder.append(" ").append("||").append(" ").append("(execution(* ")
                                    .append(packageString).append("..*(..)))");
                        }
                    }
                }
            } else {
                expressionBuilder = new StringBuilder();
                expressionBuilder.append("(execution(* ").append(logCaptureProperties.getPointCutPackage())
                        .append("..*(..)))");
            }
        }

        // 排除不需要日志打印的方法列表
        List<String> excludeMethodList = null;
        // Left null when no exclusions are configured, so the advice then receives null rather
        // than an empty list.
        if (StringUtils.hasText(logCaptureProperties.getExcludeMethods())) {
            if (logCaptureProperties.getExcludeMethods().contains(POINT_CUT_DELIMITER)) {
                // 使用逗号分隔字符串
                String[] excludeMethodSplit = logCaptureProperties.getExcludeMethods().split(POINT_CUT_DELIMITER);
                // Arrays.asList gives a fixed-size list over the split array, and blank entries
                // are kept here, unlike in the pointcut loop.
                excludeMethodList = Arrays.asList(excludeMethodSplit);
            } else {
                excludeMethodList = new ArrayList<>();
                excludeMethodList.add(logCaptureProperties.getExcludeMethods());
            }
        }

        // 切点表达式，规则：（ execution(* package..*(..) ) ） || （ execution(* package..*(..) )）
        String expression = String.valueOf(expressionBuilder);
        // The order set next, LOWEST_PRECEDENCE - 100, is larger than the business transaction
        // advisor's LOWEST_PRECEDENCE - 300, so on methods matched by both this advice runs inside
        // that one.
        advisor.setExpression(expression);
        // Ordered指定处理顺序，数字越小优先级越高，日志获取配Ordered.LOWEST_PRECEDENCE - 100
        advisor.setOrder(Ordered.LOWEST_PRECEDENCE - 100);
        // The exclusion list and response size limit are read once here, when the advisor bean is
        // created.
        advisor.setAdvice(new LogCaptureByPointCutAdvice(excludeMethodList, logCaptureProperties.getResponseMaxLimit()));
        log.info("日志插件切面配置完成，切点规则为：{}", expression);
        return advisor;
    }
}
