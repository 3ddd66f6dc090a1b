/*
 * Logs, through the CUSTOM_LOG logger, the name and JSON arguments of each method annotated with
 * LogCaptureForMethod before it runs, and its JSON result after it returns.
 */
package com.zenronix.log.capture.advice;

import com.alibaba.fastjson.JSON;
import com.zenronix.log.capture.logger.CustomLogger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 功能描述： 自定义的方法日志捕获切面，可细粒度控制
 **/

@Aspect
@Component
public class LogCaptureMethodAspect {
    private CustomLogger customLogger = CustomLogger.getLogger("CUSTOM_LOG");

    @Pointcut("@annotation(com.zenronix.log.capture.annotation.LogCaptureForMethod)")
    public void logCaptureForMethod(){}

    /**
     * The before and after advice bodies are empty, so all logging happens in doAround.
     */
    @Before("logCaptureForMethod()")
    public void doBefore(JoinPoint joinPoint){

    }

    @After("logCaptureForMethod()")
    public void doAfter(){

    }

    @Around("logCaptureForMethod()")
    public Object doAround(ProceedingJoinPoint joinPoint) throws Throwable{
        String methodName = joinPoint.getSignature().getName();
        customLogger.business("Method：[{}], requestParam：[{}]", methodName, JSON.toJSONString(joinPoint.getArgs()));
        // If the method throws, the exception propagates and no result line is written.
        Object result = joinPoint.proceed();
        customLogger.business("Method：[{}], resultParam：[{}]", methodName, JSON.toJSONString(result));
        return result;
    }

}
