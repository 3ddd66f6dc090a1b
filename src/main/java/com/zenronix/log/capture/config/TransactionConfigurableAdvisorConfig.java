/*
 * Builds, only when business.transaction.enable is true, one Spring AOP advisor that wraps every
 * method execution in the configured packages with BusiTransactionByPointCutAdvice. The pointcut
 * and excluded-method list are derived from BusiTransactionProperties the same way as in the
 * log-capture configuration. The advice also receives the injected cache client, the bean named
 * transactionProvider as message producer, and the whole properties object. Its order,
 * LOWEST_PRECEDENCE - 300, gives it precedence over the log-capture advisor.
 */
package com.zenronix.log.capture.config;

import com.ohaotian.plugin.cache.CacheClient;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.zenronix.log.capture.advice.BusiTransactionByPointCutAdvice;
import com.zenronix.log.capture.properties.BusiTransactionProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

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
@ConditionalOnProperty(prefix = "business.transaction", name = "enable", havingValue = "true")
// 开启配置实体类
@EnableConfigurationProperties(value = {BusiTransactionProperties.class})
public class TransactionConfigurableAdvisorConfig {

    private static final Logger log = LoggerFactory.getLogger(TransactionConfigurableAdvisorConfig.class);

    // Field-injected collaborators handed to the advice when the advisor bean is built; the named
    // @Resource selects the producer bean by the name transactionProvider rather than by type.
    @Resource
    private CacheClient cacheClient;

    @Resource(name = "transactionProvider")
    private ProxyMessageProducer transactionProvider;

    private static final String POINT_CUT_DELIMITER = ",";

    private BusiTransactionProperties busiTransactionProperties;

    public TransactionConfigurableAdvisorConfig(BusiTransactionProperties busiTransactionProperties) {
        this.busiTransactionProperties = busiTransactionProperties;
    }

    @Bean
    public AspectJExpressionPointcutAdvisor transactionAdvisor() {
        AspectJExpressionPointcutAdvisor advisor = new AspectJExpressionPointcutAdvisor();

        // Null until the first non-blank package, which decides whether an OR separator goes
        // before the next clause.
        StringBuilder expressionBuilder = null;
        if (StringUtils.hasText(busiTransactionProperties.getPointCutPackage())) {
            // 判断是否有其他服务，多个用逗号隔开
            if (busiTransactionProperties.getPointCutPackage().contains(POINT_CUT_DELIMITER)) {
                // 使用逗号分隔字符串
                String[] pointCutPackageSplit = busiTransactionProperties.getPointCutPackage().split(POINT_CUT_DELIMITER);
                for (String packageString : pointCutPackageSplit) {
                    // Blank pieces from doubled or trailing commas are skipped; "com.a,com.b"
                    // yields (execution(* com.a..*(..))) || (execution(* com.b..*(..))).
                    if (StringUtils.hasText(packageString)) {
                        if (null == expressionBuilder) {
                            expressionBuilder = new StringBuilder();
                            expressionBuilder.append("(execution(* ").append(packageString).append("..*(..)))");
                        } else {
                            expressionBuilder.append(" ").append("||").append(" ").append("(execution(* ").append(packageString).append("..*(..)))");
                        }
                    }
                }
            } else {
                expressionBuilder = new StringBuilder();
                expressionBuilder.append("(execution(* ").append(busiTransactionProperties.getPointCutPackage()).append("..*(..)))");
            }
        }

        // 排除不需要业务事务处理的方法列表
        List<String> excludeMethodList = new ArrayList<>();
        // Unlike the log-capture config, the list starts empty, so the advice gets an empty list
        // rather than null when no exclusions are set.
        if (StringUtils.hasText(busiTransactionProperties.getExcludeMethods())) {
            if (busiTransactionProperties.getExcludeMethods().contains(POINT_CUT_DELIMITER)) {
                // 使用逗号分隔字符串
                String[] excludeMethodSplit = busiTransactionProperties.getExcludeMethods().split(POINT_CUT_DELIMITER);
                // Split entries are neither trimmed nor filtered, and Arrays.asList makes the list
                // fixed-size.
                excludeMethodList = Arrays.asList(excludeMethodSplit);
            } else {
                excludeMethodList = new ArrayList<>();
                excludeMethodList.add(busiTransactionProperties.getExcludeMethods());
            }
        }

        // 切点表达式，规则：（ execution(* package..*(..) ) ） || （ execution(* package..*(..) )）
        String expression = String.valueOf(expressionBuilder);
        // The smaller order value set next, compared with the log-capture advisor's
        // LOWEST_PRECEDENCE - 100, means this advice runs outside that one on methods matched by
        // both.
        advisor.setExpression(expression);
        // Ordered指定处理顺序，数字越小优先级越高，日志获取是Ordered.LOWEST_PRECEDENCE - 100，业务事务配Ordered.LOWEST_PRECEDENCE - 300
        advisor.setOrder(Ordered.LOWEST_PRECEDENCE - 300);
        // The advice gets the full properties object rather than selected values, plus the two
        // injected beans.
        advisor.setAdvice(new BusiTransactionByPointCutAdvice(excludeMethodList,
                cacheClient,
                transactionProvider,
                busiTransactionProperties));
        log.info("业务事务插件切面配置完成，切点规则为：{}", expression);
        return advisor;
    }
}
