/*
 * Turns the data of one captured call into a single "|"-separated line and writes it at the
 * BUSINESS level of a CustomLogger, so the formatting can run on a pool thread. A request or
 * response task carries a String array and a type name. A custom task carries a ready-made string.
 * run() picks the formatter by the type.
 */
package com.zenronix.log.capture.logger;

import com.alibaba.fastjson.JSON;
import com.zenronix.log.capture.bo.LogCaptureInfoBO;
import com.zenronix.log.capture.constants.ComponentConstants;
import com.zenronix.log.capture.enmus.LogCaptureEnums;

import org.apache.commons.lang3.StringUtils;

/**
 * 异步输出相关的日志线程
 *
 */
public class AsyncPrintLogRunnable implements Runnable {
    private CustomLogger logger;
    /**
     * Positional data: index 0 is written after the user columns, index 2 is the parameter JSON
     * and is also the source of the user fields, and index 3 is the elapsed time, used only for
     * responses; index 1 is not read here.
     */
    private String[] infos;
    private String infoStr;
    private String logType;

    public AsyncPrintLogRunnable(CustomLogger logger, String[] infos, String logType) {
        this.logger = logger;
        this.infos = infos;
        this.logType = logType;
    }

    /**
     * The type is set to CUSTOM, so run() writes infoStr unchanged.
     */
    public AsyncPrintLogRunnable(CustomLogger logger, String infoStr) {
        this.logger = logger;
        this.infoStr = infoStr;
        this.logType = LogCaptureEnums.LogTypeEnum.CUSTOM.getCode();
    }

    @Override
    public void run() {
        // valueOf needs logType to match a constant name exactly, otherwise it throws
        // IllegalArgumentException, and a null logType gives NullPointerException.
        LogCaptureEnums.LogTypeEnum logTypeEnum = LogCaptureEnums.LogTypeEnum.valueOf(logType);
        switch (logTypeEnum) {
            case REQUEST:
                recordRequestLog();
                break;
            case RESPONSE:
                recordResponseLog();
                break;
            case CUSTOM:
                recordCustomLog();
                break;
            default:
                break;
        }
    }

    /**
     * 记录入参到日志
     *
     */
    protected void recordRequestLog() {
        StringBuilder recordLogBuilder = new StringBuilder();
        recordLogBuilder.append(ComponentConstants.LogInfoConstants.START_IDENTIFICATION)
                .append(ComponentConstants.LogInfoConstants.SEPARATOR);
        // A request needs at least 3 entries in infos, giving START|<user
        // columns>infos[0]|infos[2].
        String paramStr = infos[2];
        // 构建操作人的相关信息
        buildOperateUserInfo(recordLogBuilder, paramStr);
        recordLogBuilder.append(infos[0]).append(ComponentConstants.LogInfoConstants.SEPARATOR);
        recordLogBuilder.append(infos[2]);
        this.logger.business(recordLogBuilder);
    }

    /**
     * 记录回参到日志
     *
     */
    protected void recordResponseLog() {
        StringBuilder recordLogBuilder = new StringBuilder();
        recordLogBuilder.append(ComponentConstants.LogInfoConstants.END_IDENTIFICATION)
                .append(ComponentConstants.LogInfoConstants.SEPARATOR);
        // A response needs at least 4 entries, giving END|<user
        // columns>infos[0]|infos[3]|infos[2], with the time placed just before the JSON.
        String paramStr = infos[2];
        // 构建操作人的相关信息
        buildOperateUserInfo(recordLogBuilder, paramStr);

        recordLogBuilder.append(infos[0]).append(ComponentConstants.LogInfoConstants.SEPARATOR);
        // 耗时
        recordLogBuilder.append(infos[3]).append(ComponentConstants.LogInfoConstants.SEPARATOR);
        recordLogBuilder.append(paramStr);
        this.logger.business(recordLogBuilder);
    }

    /**
     * 构造用户信息
     *
     */
    private void buildOperateUserInfo(StringBuilder recordLogBuilder, String info) {
        // Empty, unparseable or null JSON adds no user columns, so those lines have four fewer
        // "|"-separated fields than others.
        if (StringUtils.isEmpty(info)) {
            return;
        }
        LogCaptureInfoBO captureInfoBo;
        try {
            // A parse failure is reported on standard output only and the line is still written,
            // just without the user columns.
            captureInfoBo = JSON.parseObject(info, LogCaptureInfoBO.class);
        } catch (Exception e) {
            System.out.println("获取操作人信息失败，日志将不记录操作人信息");
            return;
        }
        if (captureInfoBo == null) {
            return;
        }
        // Each of the four columns ends with its own "|", so the caller appends infos[0] directly;
        // a getter that returns null writes the text "null".
        recordLogBuilder.append(captureInfoBo.getUserId()).append(ComponentConstants.LogInfoConstants.SEPARATOR);
        recordLogBuilder.append(captureInfoBo.getUsername()).append(ComponentConstants.LogInfoConstants.SEPARATOR);
        recordLogBuilder.append(captureInfoBo.getOrgName()).append(ComponentConstants.LogInfoConstants.SEPARATOR);
        recordLogBuilder.append(captureInfoBo.getIsProfessionalOrgExt()).append(ComponentConstants.LogInfoConstants.SEPARATOR);
    }

    /**
     * 记录其他日志
     *
     */
    public void recordCustomLog() {
        this.logger.business(infoStr);
    }
}
