/*
 * Send outcome; code 0 means success, default -1 means failure.
 */
package com.alibaba.motu.tbrest.status;

/**
 * SRF 发送结果
 */
public class SendResult {

    public String message;
    int code = -1;
    long timestamp = 0;

    public boolean isSuccess(){
        return code==0;
    }
}
