/*
 * Request bean; the transaction tests expect transactionId to be filled during place.
 */
package com.zenronix.host.service;

import lombok.Data;

@Data
public class OrderRequest {
    private String transactionId;
    private Long userId;
    private String username;
    private String item;
}
