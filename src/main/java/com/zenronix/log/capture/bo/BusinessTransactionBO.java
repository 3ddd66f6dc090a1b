/*
 * Serializable Lombok data holder for one business transaction record: a global transaction id,
 * the class and method executed, and the request and response payloads as strings.
 */
package com.zenronix.log.capture.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述：业务日志信息BO
 *
 */
@Data
public class BusinessTransactionBO implements Serializable {

    private static final long serialVersionUID = 3369363279401832463L;
    /**
     * 业务事务ID（全局）
     */
    private String transactionId;
    /**
     * 所执行的方法所在的类名
     */
    private String serviceCode;
    /**
     * 执行的方法名
     */
    private String methodCode;
    /**
     * 请求参数
     */
    private String requestParam;
    /**
     * 响应参数
     */
    private String responseParam;
}
