/*
 * Stand-in for the outside MQ proxy send result, which no registry serves: the sent message's id.
 */
package com.ohaotian.plugin.mq.proxy;

public class ProxySendResult {

    private final String msgId;

    public ProxySendResult(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
