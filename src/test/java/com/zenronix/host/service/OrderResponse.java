/*
 * Lombok-generated code and description that the captured lines show as JSON.
 */
package com.zenronix.host.service;

import lombok.Data;

@Data
public class OrderResponse {
    private String respCode;
    private String respDesc;
}
