/*
 * Stand-in for the outside business exception, which no registry serves: an unchecked exception
 * with a message.
 */
package com.ohaotian.plugin.base.exception;

public class ZTBusinessException extends RuntimeException {

    public ZTBusinessException(String message) {
        super(message);
    }
}
