package com.alibaba.motu.tbrest.support;

/**
 * Holds one request's topic, name, version and body; fields are final but the body array is
 * returned as stored.
 */
public class RestRequest {

    private final String topic;

    private final String name;

    private final int version;

    private final byte[] body;

    public RestRequest(String topic, String name, int version, byte[] body) {
        this.topic = topic;
        this.name = name;
        this.version = version;
        this.body = body;
    }

    public String getTopic() {
        return topic;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getBody() {
        return body;
    }
}
