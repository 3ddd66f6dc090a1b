package com.zenronix.example;

import com.ohaotian.plugin.cache.CacheClient;
import com.ohaotian.plugin.mq.proxy.ProxyMessageProducer;
import com.zenronix.example.service.OrderRequest;
import com.zenronix.example.service.OrderService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;

/**
 * A host application: each command-line argument is one order's item.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args);
        OrderService orderService = context.getBean(OrderService.class);
        for (String item : args) {
            OrderRequest request = new OrderRequest();
            request.setUserId(1001L);
            request.setUsername("alice");
            request.setItem(item);
            orderService.placeOrder(request);
        }
        // Closing the context shuts the logCapturePool down once its queued lines are written.
        SpringApplication.exit(context);
    }

    /** The host's cache, here the in-memory stand-in from stubs/. */
    @Bean
    public CacheClient cacheClient() {
        return new CacheClient();
    }

    /** The host's MQ producer, here the stand-in from stubs/ that keeps and logs each message. */
    @Bean
    public ProxyMessageProducer transactionProvider() {
        return new ProxyMessageProducer();
    }
}
