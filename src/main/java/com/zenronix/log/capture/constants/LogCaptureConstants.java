package com.zenronix.log.capture.constants;

/**
 * @Description 日志采集常量类
 */
public class LogCaptureConstants {

    /**
     * @Description 响应码
     */
    public class BaseRspCodeConstants {
        /**
         * @Description 成功响应码
         */
        public static final String RESP_CODE_SUCCESS = "0000";
        /**
         * @Description 成功响应描述
         */
        public static final String RESP_DESC_SUCCESS = "成功";
        /**
         * @Description 失败响应码
         */
        public static final String RESP_CODE_FAILURE = "8888";
        /**
         * @Description 失败响应描述
         */
        public static final String RESP_DESC_FAILURE = "失败";
    }

    /**
     * @Description 日志输出对象名称
     */
    public class LoggerNameConstants {
        /**
         * @Description 请求参数日志输出对象名称
         */
        public static final String REQUEST_PARAM_LOG = "REQUEST_PARAM_LOG";
        /**
         * @Description 出参日志输出对象名称
         */
        public static final String RESPONSE_PARAM_LOG = "RESPONSE_PARAM_LOG";
        /**
         * @Description 自定义日志输出对象名称
         */
        public static final String CUSTOM_LOG = "CUSTOM_LOG";
    }

    /**
     * @Description 日志公共字段常量类
     */
    public class LogInfoConstants {
        /**
         * @Description 日志分隔符
         */
        public static final String SEPARATOR = "|";
        /**
         * @Description 类名和方法名分隔符
         */
        public static final String CLASS_METHOD_SEPARATOR = ".";
        /**
         * @Description 开始标识
         */
        public static final String START_IDENTIFICATION = "START";
        /**
         * @Description 错误标识
         */
        public static final String ERROR_IDENTIFICATION = "ERROR";
        /**
         * @Description 结束标识
         */
        public static final String END_IDENTIFICATION = "END";
        /**
         * @Description 用于过滤void类型方法
         */
        public static final String VOID_NM = "void";

    }

    /**
     * @Description 日志公共响应字段常量
     */
    public class LogRspFiledConstants {
        /**
         * @Description 系统错误返回响应码字段
         */
        public static final String RESP_CODE = "respCode";
        /**
         * @Description 自定义返回响应码字段
         */
        public static final String CODE = "code";
        /**
         * @Description 系统错误返回响应描述字段
         */
        public static final String RESP_DESC = "respDesc";
        /**
         * @Description 自定义返回描述字段
         */
        public static final String MESSAGE = "message";
    }

    /**
     * @Description 返回日志常量
     */
    public class BeseInfoFieldConstants {

    }

}
