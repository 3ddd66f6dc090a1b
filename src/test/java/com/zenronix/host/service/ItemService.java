/*
 * Test service whose methods each exercise one capture case: a request and response as JSON, a
 * void method, an excluded name, an oversized result, a thrown business exception and a
 * method-level annotation.
 */
package com.zenronix.host.service;

import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.zenronix.log.capture.annotation.LogCaptureForMethod;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ItemService {

    public OrderResponse check(OrderRequest request) {
        OrderResponse response = new OrderResponse();
        // A blank or null item answers 8888, which the transaction tests use to force a failure.
        response.setRespCode(StringUtils.isNotBlank(request.getItem()) ? "0000" : "8888");
        response.setRespDesc("checked " + request.getItem());
        return response;
    }

    public void touch(String value) {
    }

    public String skipped(String value) {
        return value;
    }

    public String big(int length) {
        return StringUtils.repeat('x', length);
    }

    public String boom(String value) {
        throw new ZTBusinessException(value + " rejected");
    }

    @LogCaptureForMethod
    public String marked(String value) {
        return value + " done";
    }
}
