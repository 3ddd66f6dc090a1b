/*
 * Stand-in for the outside MQ proxy producer, which no registry serves. No broker can be had here,
 * so each sent message is kept in memory and logged, and answered with a new message id.
 */
package com.ohaotian.plugin.mq.proxy;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyMessageProducer {

    private static final Logger log = LoggerFactory.getLogger(ProxyMessageProducer.class);

    private final List<ProxyMessage> sentMessages = new CopyOnWriteArrayList<>();

    public ProxySendResult send(ProxyMessage message) {
        sentMessages.add(message);
        String msgId = UUID.randomUUID().toString();
        log.info("MQ message {} sent, topic: {}, tag: {}, body: {}", msgId, message.getTopic(), message.getTag(),
                message.getBody());
        return new ProxySendResult(msgId);
    }

    public List<ProxyMessage> getSentMessages() {
        return sentMessages;
    }
}
