/*
 * Records a chain of service calls that share a transaction id and sends the chain to a message
 * queue when the outermost call fails. The interceptor looks for the id on the call's arguments.
 * An annotated method whose argument has no id becomes the entry and stamps a new id on it, while
 * calls that already carry an id act as children. Each child adds its request and response to a
 * JSON list cached under the id. When the entry's own call ends, it reads that list, sends it if
 * fail judges the result a failure, and then deletes the cache entry.
 */
package com.zenronix.log.capture.advice;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.alibaba.fastjson.JSON;
import com.ohaotian.plugin.cache.CacheClient;
import com.ohaotian.plugin.mq.proxy.ProxyMessage;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.ohaotian.plugin.mq.proxy.ProxySendResult;
import com.zenronix.log.capture.annotation.BusinessTransaction;
import com.zenronix.log.capture.bo.BusinessTransactionBO;
import com.zenronix.log.capture.constants.ComponentConstants;
import com.zenronix.log.capture.properties.BusiTransactionProperties;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class BusiTransactionByPointCutAdvice implements MethodInterceptor {

	private static final Logger log = LoggerFactory.getLogger(BusiTransactionByPointCutAdvice.class);

	private CacheClient cacheClient;
	private ProxyMessageProducer transactionProvider;

	private BusiTransactionProperties busiTransactionProperties;

	private final List<String> excludeMethodList;

	public BusiTransactionByPointCutAdvice(List<String> excludeMethodList, CacheClient cacheClient,ProxyMessageProducer transactionProvider,
			BusiTransactionProperties busiTransactionProperties) {
		this.excludeMethodList = excludeMethodList;
		this.cacheClient = cacheClient;
		this.transactionProvider = transactionProvider;
		this.busiTransactionProperties = busiTransactionProperties;
	}

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {
		// Stays true unless this call generates the id, which marks it as the entry rather than a
		// child.
		Boolean childFlag = true;
		// Only the first argument is kept as the request recorded for this call.
		Object reqArg = ArrayUtil.isNotEmpty(invocation.getArguments()) ? invocation.getArguments()[0] : null;
		String transactionId = null;
		Method method = invocation.getMethod();
		Object[] args = invocation.getArguments();
		if (ArrayUtil.isNotEmpty(args)) {
			for (Object arg : args) {
				// Arguments are checked in order, and the id kept is the one read from the last
				// argument checked, unless an id is generated, which ends the loop.
				Object object = BeanUtil.getFieldValue(arg,
						"transactionId");
				if (ObjectUtil.isEmpty(object) && hasAnnotation(method)) {
					// 若为空，生成一个transactionId，加到参数中，后续子服务通过该id作为缓存key，将信息另外存入到缓存中，
					// 等待方法执行结束，最后根据该id，取出全部的临时缓存信息，并且进行组装
					transactionId = UUID.randomUUID().toString().replace("-", "");
					log.info("初始化transactionId:" + transactionId);
					BeanUtil.setFieldValue(arg,
							"transactionId", transactionId);
					childFlag = false;
					break;
				} else {
					transactionId = object == null ? null : object.toString();
				}
			}
		}
		// Calls that end with no id, and methods whose name is in the exclude list, run without
		// any recording.
		if (StringUtils.isEmpty(transactionId) ||
				excludeMethodList.contains(method.getName())) {
			return invocation.proceed();
		} else {
			log.info("业务事务插件，transactionId:"+transactionId);
			Object result;
			try {
				// 执行业务服务
				result = invocation.proceed();
			} catch (Throwable e) {
				// On an exception, its message is recorded in place of a result and the exception
				// is rethrown unchanged.
				dealTransaction(transactionId, method, reqArg, e.getMessage(), childFlag);
				throw e;
			}
			dealTransaction(transactionId, method, reqArg, result, childFlag);
			return result;
		}
	}

	private boolean hasAnnotation(Method method) {
		return ObjectUtil.isNotEmpty(method.getAnnotation(BusinessTransaction.class));
	}

	/**
	 * 处理业务事务
	 * @param transactionId 事务ID
	 * @param method 业务方法
	 * @param reqArg 请求参数
	 * @param result 返回结果
	 * @param childFlag 子服务标识 true:是， false:不是
	 */
	private void dealTransaction(String transactionId, Method method, Object reqArg, Object result, Boolean childFlag) {
		// Starts from the list already cached under the id, or from an empty list when nothing is
		// cached yet.
		List<BusinessTransactionBO> cacheInfoList = new ArrayList<>();
		Object cacheInfo = cacheClient.get(transactionId);
		if (ObjectUtil.isNotEmpty(cacheInfo)) {
			cacheInfoList = JSON.parseArray(cacheInfo.toString(), BusinessTransactionBO.class);
		}
		if (childFlag) {//是子服务时，将数据放入缓存
			// A child appends one record of its own and writes the whole list back, so the cached
			// value grows by one entry per child call; the entry's own call is never added.
			String methodCode = method.getName();
			String serviceCode = method.getDeclaringClass().getTypeName();
			BusinessTransactionBO transactionBo = new BusinessTransactionBO();
			transactionBo.setTransactionId(transactionId);
			transactionBo.setRequestParam(JSON.toJSONString(reqArg));
			transactionBo.setResponseParam(JSON.toJSONString(result));
			transactionBo.setServiceCode(serviceCode);
			transactionBo.setMethodCode(methodCode);
			cacheInfoList.add(transactionBo);
			//将信息写入缓存中
			cacheClient.set(transactionId, JSON.toJSONString(cacheInfoList));
		} else {//下面表示，并不是子服务，而是入口服务，将结果统一发送给Mq，并且删除缓存
			//调用返回码 判断是否为失败，失败才进行记录
			if(fail(result)){
				// The message carries whatever child records were cached before this point, and
				// the cache entry is deleted whether or not a message is sent.
				ProxySendResult sendResult = transactionProvider.send(
						new ProxyMessage(busiTransactionProperties.getTopic(),
								busiTransactionProperties.getTag(), JSON.toJSONString(cacheInfoList)));
				log.info("业务事务消息已推送，messageId:{}", sendResult.getMsgId());
			}
			//删除缓存
			cacheClient.delete(transactionId);
			log.info("缓存清理完成");
		}
	}

	/**
	 * 查看返回对象中是否为失败
	 */
	public static boolean fail(Object obj) throws SecurityException, IllegalArgumentException {
		// A null result counts as failed.
		if(obj == null){
			return true;
		}
		// The code is read from respCode, or from code when that is empty. Success needs the value
		// to equal one of the two success constants, so a missing field or any other value, such
		// as an error code, returns true.
		Object respCode = ReflectUtil.getFieldValue(obj, "respCode");
		if(ObjectUtil.isEmpty(respCode)){
			respCode = ReflectUtil.getFieldValue(obj, "code");
		}
		if(ObjectUtil.isEmpty(respCode) || !(ComponentConstants.RspCodeValue.RSP_CODE_SUCCESS.equals(respCode)
				|| ComponentConstants.RspCodeValue.CODE_SUCCESS.equals(respCode))){
			return true;
		}
		return false;
	}

}
