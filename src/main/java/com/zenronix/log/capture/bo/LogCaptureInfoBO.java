/*
 * Serializable Lombok data holder for one captured log entry: optional logged-in user and
 * organisation details, the request and response payloads as strings, and the elapsed time in
 * milliseconds, also kept as a string.
 */
package com.zenronix.log.capture.bo;

import java.io.Serializable;

import lombok.Data;

/**
 * 描述：日志信息BO
 *
 */
@Data
public class LogCaptureInfoBO implements Serializable {

    private static final long serialVersionUID = -5846266618018069749L;
    /**
     * 用户ID，可选，登录才有
     */
    private Long userId;
    /**
     * 用户名称，可选，登录才有
     */
    private String username;
    /**
     * 组织名称，可选，登录才有
     */
    private String orgName;
    /**
     * 是否专业组织，可选，登录才有，1是，0否
     */
    private String isProfessionalOrgExt;
    /**
     * 请求参数
     */
    private String requestParamStr;
    /**
     * 执行时间，单位毫秒
     */
    private String timeConsuming;
    /**
     * 响应参数
     */
    private String responseParamStr;
}
