/*
 * Entry method marked as a business transaction that delegates to ItemService.check, so check's
 * record is the child sent when it fails.
 */
package com.zenronix.host.service;

import com.zenronix.log.capture.annotation.BusinessTransaction;

import org.springframework.stereotype.Service;

@Service
public class OrderService {

    private final ItemService itemService;

    public OrderService(ItemService itemService) {
        this.itemService = itemService;
    }

    @BusinessTransaction
    public OrderResponse place(OrderRequest request) {
        return itemService.check(request);
    }
}
