package com.zenronix.log.capture;

import com.zenronix.log.capture.properties.BusiTransactionProperties;
import com.zenronix.log.capture.properties.LogCaptureProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;

/**
 * 功能描述： 扫描日志捕获组件并导入属性类
 **/
@ComponentScan(basePackages = { "com.zenronix.log.capture" })
@EnableConfigurationProperties(value={ LogCaptureProperties.class,
		BusiTransactionProperties.class })
public class LogCaptureStarter {

}
