package com.zenronix.example.service;

import com.zenronix.log.capture.annotation.BusinessTransaction;
import com.zenronix.log.capture.util.LogCaptureUtil;

import org.springframework.stereotype.Service;

@Service
public class OrderService {

    private final StockService stockService;

    public OrderService(StockService stockService) {
        this.stockService = stockService;
    }

    /** The entry service: its child calls are sent to MQ when it answers a failure. */
    @BusinessTransaction
    public OrderResponse placeOrder(OrderRequest request) {
        LogCaptureUtil.printLog("placing order for item [" + request.getItem() + "]");
        return stockService.reserve(request);
    }
}
