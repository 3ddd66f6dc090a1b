/*
 * Holds string constants for the log-capture component in nested classes: the field separator and
 * the START/END markers that AsyncPrintLogRunnable writes into each log line, logger names,
 * request keys, and response field names with their success values. All values are compile-time
 * constants, so they can be used in annotations and switch labels even though the nested classes
 * are not static.
 */
package com.zenronix.log.capture.constants;

/**
 * @Description 常量类
 */
public class ComponentConstants {
    /**
     * 交易流水号标识
     */
    public static final String TRANSACTION_ID = "transactionId";

    /**
     * 连字符
     */
    public static final String JOINER = "-";


    /**
     * 交易渠道标识
     */
    public static final String CHANNEL_ID = "channelId";

    /**
     * 日志标识类
     */
    public class LogInfoConstants{
        /**
         * 日志信息中的字段分隔符
         */
        public static final String SEPARATOR = "|";
        /**
         * 类方法分割符
         */
        public static final String CLASS_METHOD_SEPARATOR = ".";
        /**
         * 记录开始
         */
        public static final String START_IDENTIFICATION = "START";
        /**
         * 记录错误
         */
        public static final String ERROR_IDENTIFICATION = "ERROR";
        /**
         * 记录结束
         */
        public static final String END_IDENTIFICATION = "END";
        /**
         * void方法名
         */
        public static final String VOID_NM = "void";
    }

    /**
     * 自定义日志记录器名称常量类
     */
    public class LoggerNameConstants{
        /**
         * 记录入参的日志对象的名称常量
         */
        public static final String REQUEST_PARAM_LOG = "REQUEST_PARAM_LOG";
        /**
         * 记录回参的日志对象的名称常量
         */
        public static final String RESPONSE_PARAM_LOG = "RESPONSE_PARAM_LOG";
        /**
         * 项目中定义的其他输出日志
         */
        public static final String CUSTOM_LOG = "CUSTOM_LOG";
    }

    /**
     * Response field names in two spellings: respCode or code for the result code, and respDesc or
     * message for its description.
     */
    public class RspFiledConstants {
        public static final String RESP_CODE = "respCode";
        public static final String CODE = "code";
        public static final String RESP_DESC = "respDesc";
        public static final String MESSAGE = "message";
    }

    /**
     * Success values for the result code: the four-character "0000" and the single "0".
     */
    public class RspCodeValue {
        public static final String RSP_CODE_SUCCESS = "0000";
        public static final String CODE_SUCCESS = "0";
    }
}
