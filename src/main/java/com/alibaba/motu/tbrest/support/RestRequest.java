package com.alibaba.motu.tbrest.support;

/**
 * Holds one request's topic, name, event count and body; fields are final but the body array is
 * returned as stored.
 */
public class RestRequest {

    private final String topic;

    private final String name;

    private final int count;

    private final byte[] body;

    public RestRequest(String topic, String name, int count, byte[] body) {
        this.topic = topic;
        this.name = name;
        this.count = count;
        this.body = body;
    }

    public String getTopic() {
        return topic;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public byte[] getBody() {
        return body;
    }
}
