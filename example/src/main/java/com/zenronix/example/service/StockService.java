/*
 * Reserves stock under method-level log capture, answering code 0000 for a usable item and 8888
 * otherwise.
 */
package com.zenronix.example.service;

import com.zenronix.log.capture.annotation.LogCaptureForMethod;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class StockService {

    @LogCaptureForMethod
    public OrderResponse reserve(OrderRequest request) {
        OrderResponse response = new OrderResponse();
        // isNotBlank treats null, empty and whitespace-only items alike, so each of them gets
        // 8888.
        if (StringUtils.isNotBlank(request.getItem())) {
            response.setRespCode("0000");
            response.setRespDesc("reserved");
        } else {
            response.setRespCode("8888");
            response.setRespDesc("no item");
        }
        return response;
    }
}
