/*
 * Stand-in for the outside MQ proxy message, which no registry serves: a topic, a tag and a body.
 */
package com.ohaotian.plugin.mq.proxy;

public class ProxyMessage {

    private final String topic;
    private final String tag;
    private final String body;

    public ProxyMessage(String topic, String tag, String body) {
        this.topic = topic;
        this.tag = tag;
        this.body = body;
    }

    public String getTopic() {
        return topic;
    }

    public String getTag() {
        return tag;
    }

    public String getBody() {
        return body;
    }
}
