/*
 * Logs each intercepted call: a START record with its arguments before the call, an END record
 * with the JSON result and elapsed time after a normal return, and an ERROR record with the
 * exception before rethrowing it. All records share a head made of a per-thread trace id and the
 * declaring class and method. The trace id sits in an inheritable thread-local map that the first
 * logged call creates. The outermost intercepted call on a thread, tracked by IN_CALL, removes
 * that map when it finishes, so nested calls reuse one trace id and one start time. Methods named
 * in the exclude list skip START and END records but still get ERROR records.
 */
package com.zenronix.log.capture.advice;

import cn.hutool.core.util.ClassUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.collect.Maps;
import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.zenronix.log.capture.enmus.LogCaptureEnums;
import com.zenronix.log.capture.logger.CustomLogger;
import com.zenronix.log.capture.util.LogCaptureUtil;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.util.CollectionUtils;

public class LogCaptureByPointCutAdvice implements MethodInterceptor {

	private static final Logger log = LoggerFactory.getLogger(LogCaptureByPointCutAdvice.class);

	private CustomLogger requestParamLog = CustomLogger.getLogger("REQUEST_PARAM_LOG");

	private CustomLogger responseParamLog = CustomLogger.getLogger("RESPONSE_PARAM_LOG");

	// 当前线程的日志信息：END保存日志链路ID，START保存开始时间
	private static final InheritableThreadLocal<Map<String, String>> THREAD_MAP = new InheritableThreadLocal<>();

	// 当前线程上是否已有未结束的被拦截调用；不被子线程继承，子线程上的第一个调用即为其最外层调用
	private static final ThreadLocal<Boolean> IN_CALL = new ThreadLocal<>();

    /**
     * 不需要记录日志的方法名集合
     */
    private final List<String> excludeMethodList;
    /**
     * 日志可记录的长度
     */
    private final int maxLimit;

    public LogCaptureByPointCutAdvice(List<String> excludeMethodList, int maxLimit) {
        this.excludeMethodList = excludeMethodList;
        this.maxLimit = maxLimit;
    }

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		Method method = invocation.getMethod();
		Object rspObj;
		// Only the outermost intercepted call on this thread clears the thread map, so nested calls
		// keep its trace id and START time; it clears it whether it returns or throws.
		boolean isEntry = IN_CALL.get() == null;
		// Set before proceeding so that nested intercepted calls see a non-null value and treat
		// themselves as inner calls.
		IN_CALL.set(Boolean.TRUE);
		// Tells the finally block whether to clear the map there. After a normal return the map
		// must survive until printEndLog has read START.
		boolean returned = false;
		printStartLog(invocation);
		try {
			rspObj = invocation.proceed();// 调用服务方法
			returned = true;
		} catch (ZTBusinessException e) {
			// Business exceptions are also printed to standard error before being logged.
			e.printStackTrace();
			// 业务异常，将异常信息打印日志，同时，继续抛出该异常
			printAopErrorLog(e, "业务调用失败原因：", method);
			throw e;
		} catch (DataAccessException e) {
			// 数据异常，将异常信息打印日志，同时，继续抛出该异常
			printAopErrorLog(e, "数据异常信息：", method);
			throw e;
		} catch (Throwable e) {
			// 服务异常，将异常信息打印日志，同时，继续抛出该异常
			printAopErrorLog(e, "服务调用异常信息：", method);
			throw e;
		} finally {
			if (isEntry) {
				IN_CALL.remove();
				if (!returned) {
					THREAD_MAP.remove();
				}
			}
		}
		// 仅在一切正常后打印响应日志
		printEndLog(method, rspObj);
		// Cleared only after printEndLog, which reads START from the map; an inner call leaves the
		// map for its enclosing call.
		if (isEntry) {
			THREAD_MAP.remove();
		}
		return rspObj;
	}

	/**
     * 打印开始日志
     * 
     * @param invocation
     */
    private void printStartLog(MethodInvocation invocation) {
        if (!CollectionUtils.isEmpty(excludeMethodList) && excludeMethodList.contains(invocation.getMethod().getName())) {
            return;
        }

		// Slot 2 stays null when the call has no arguments.
		String[] infos = new String[3];
		infos[0] = getLogHeadInfo(invocation.getMethod());
		infos[1] = "START";

		Object[] params = invocation.getArguments();
		if (params != null && params.length > 0) {
			// A single argument is serialized with null map values kept. Several arguments are
			// each serialized without that feature and joined as [a,b], with a null argument
			// written as null.
			if (params.length == 1) {
				infos[2] = JSON.toJSONString(params[0], SerializerFeature.WriteMapNullValue);
			} else {
				StringBuilder paramsStr = new StringBuilder();
				paramsStr.append("[");
				String objStr;
				for (Object obj : params) {
					objStr = null;
					if (obj != null) {
						objStr = JSON.toJSONString(obj);
					}
					paramsStr.append(objStr);
					paramsStr.append(",");
				}
				paramsStr.setLength(paramsStr.length() - 1);// 去掉最后一个逗号
				paramsStr.append("]");
				infos[2] = paramsStr.toString();
			}
		}
		// The start record is not checked against maxLimit.
		LogCaptureUtil.printLogAsync(requestParamLog, infos, LogCaptureEnums.LogTypeEnum.REQUEST.getCode());
	}

	/**
     * 打印结束日志
     * 
     * @param method
     * @param rspObj
     */
    public void printEndLog(Method method, Object rspObj) {
        if (!CollectionUtils.isEmpty(excludeMethodList) && excludeMethodList.contains(method.getName())) {
            return;
        }
		String[] infos = new String[5];
		// Called before START is read, so the map exists even when no start record was printed for
		// this call.
		infos[0] = getLogHeadInfo(method);
		long nowTime = System.currentTimeMillis();
		infos[1] = "END";
		infos[2] = JSON.toJSONString(rspObj, SerializerFeature.WriteMapNullValue);
		// START is the time the map was created, usually by the outermost call, so a nested call
		// reports the time since then. For example, an outer start at 1000 ms and an inner end at
		// 1250 ms gives 用时：250ms.
		infos[3] = "用时：" + (nowTime - Long.parseLong(THREAD_MAP.get().get("START"))) + "ms";
		// Slot 4 is never filled, so the joined text ends with an extra bar. The whole joined
		// text, head and bars included, must fit within maxLimit or the end record is dropped.
		String endLog = getLogInfoByStrings(infos);
		if (endLog.length() <= maxLimit) {
			LogCaptureUtil.printLogAsync(responseParamLog, infos, LogCaptureEnums.LogTypeEnum.RESPONSE.getCode());
		}
	}

	/**
     * 打印错误日志
     * 
     * @param e
     * @param desc
     * @param method
     */
    private void printAopErrorLog(Throwable e, String desc, Method method) {
		// Error records ignore the exclude list and maxLimit.
		String[] infos = new String[3];
		infos[0] = getLogHeadInfo(method);
		infos[1] = "ERROR";
		infos[2] = desc + e.getMessage();
		log.error(getLogInfoByStrings(infos), e);
	}

	/**
     * 获取日志头信息：链路ID|类名.方法名
     * 
     * @param method
     * @return
     */
    private String getLogHeadInfo(Method method) {
		String className = method.getDeclaringClass().getName();
		String methodString = method.getName();
		// The first call on a thread that needs a head, when that thread has no map of its own or
		// inherited one, creates the map with a 32-character hex trace id under END and the
		// current time under START.
		if (THREAD_MAP.get() == null) {
			Map<String, String> mapInfo = Maps.newHashMapWithExpectedSize(2);
			UUID uuid = UUID.randomUUID();
			mapInfo.put("END", uuid.toString().replace("-", ""));
			mapInfo.put("START", Long.toString(System.currentTimeMillis()));
			THREAD_MAP.set(mapInfo);
		}
		StringBuilder logHead = new StringBuilder(THREAD_MAP.get().get("END") + "|");
		logHead.append(className);
		logHead.append(".");
		logHead.append(methodString);
		return logHead.toString();
	}

	/**
     * 将日志信息用竖线拼接
     * 
     * @param infos
     * @return
     */
    private String getLogInfoByStrings(String[] infos) {

		StringBuilder stb = new StringBuilder();
		for (String info : infos) {
			// Null or whitespace-only entries become empty strings but still take a slot, so
			// {a,null,c} joins to a||c.
			if (StringUtils.isBlank(info)) {
				info = "";
			}
			stb.append(info + "|");
		}

		// An empty array yields an empty string.
		if (stb.length() > 1) {
			stb.setLength(stb.length() - 1); // 去掉最后一个竖线
		}
		return stb.toString();

	}

	/**
     * write an exception's stack trace to string for logging
     * 
     * @param throwable
     * @return
     */
    private String getThrowableStrRep(Throwable throwable) {
		if (throwable == null) {
			return null;
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		throwable.printStackTrace(pw);
		pw.flush();
		// The trace is read back line by line so that each line ends with \r\n whatever the
		// platform separator; if a read fails, the IOException text is appended instead.
		LineNumberReader reader = new LineNumberReader(new StringReader(sw.toString()));
		StringBuffer sb = new StringBuffer();
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				sb.append(line + "\r\n");
			}
		} catch (IOException ex) {
			sb.append(ex);
		}
		return sb.toString();
	}

    /**
     * 向服务返回对象中填充返回码以及返回业务描述信息
     * 
     * @param obj
     * @param code
     * @param desc
     */
    public static void buildRspInfo(Object obj, String code, String desc) throws SecurityException, IllegalArgumentException,
            IllegalAccessException {
		// Fields are looked up only on the direct superclass of obj: respCode, else code, and respDesc,
		// else message. A value is written only when the field is still null, so existing codes are
		// kept, and a field that is missing is skipped.
		if (obj == null) {
			return;
		}
		// 在父类中查找返回码及描述字段
		Class<?> clazz = obj.getClass();
		clazz = clazz.getSuperclass();
		Field field = ClassUtil.getDeclaredField(clazz, "respCode");
		if (field == null) {
			field = ClassUtil.getDeclaredField(clazz, "code");
		}
		if (field != null) {
			// Access is forced so that private fields can be read and written.
			field.setAccessible(true);
			if (field.get(obj) == null) {
				field.set(obj, code);
			}
		}

		field = ClassUtil.getDeclaredField(clazz, "respDesc");
		if (field == null) {
			field = ClassUtil.getDeclaredField(clazz, "message");
		}
		if (field != null) {
			field.setAccessible(true);
			if (field.get(obj) == null) {
				field.set(obj, desc);
			}
		}
	}
}
