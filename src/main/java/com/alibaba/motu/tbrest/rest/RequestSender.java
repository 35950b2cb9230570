/*
 * Sends one RestRequest off the caller's thread. send() submits a task to a RestExecutor; the task
 * calls post(), which builds the address through RestUrlBuilder from the request and the
 * SendService facts, writes the body as a raw POST and checks the status. Exactly one of onSuccess
 * or onFailure is called per task, on the executor's thread.
 */
package com.alibaba.motu.tbrest.rest;

import android.content.Context;

import com.alibaba.motu.tbrest.RestExecutor;
import com.alibaba.motu.tbrest.SendService;
import com.alibaba.motu.tbrest.logging.TbrestLog;
import com.alibaba.motu.tbrest.support.RestRequest;
import com.alibaba.motu.tbrest.util.ErrorLogger;
import com.ut.device.UTDevice;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送请求：把请求体POST到请求的地址（请求名），HTTP 200为成功
 */
public class RequestSender {

    private final RestExecutor restExecutor = new RestExecutor();

    public interface Callback {
        void onSuccess(RestRequest request);

        void onFailure(RestRequest request);
    }

    /**
     * Sends on the RestSend threads; the callback is told the outcome there.
     */
    public void send(final RestRequest request, final Callback callback) {
        restExecutor.submit(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // An exception from post is logged and counts as failure, so the callback
                    // still hears about it.
                    success = post(request);
                } catch (Exception e) {
                    ErrorLogger.error("send " + request.getName(), e);
                }
                if (success) {
                    callback.onSuccess(request);
                } else {
                    TbrestLog.log("send failed", request.getName());
                    callback.onFailure(request);
                }
            }
        });
    }

    private boolean post(RestRequest request) throws Exception {
        SendService service = SendService.getInstance();
        Context context = service.context;
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("data", request.getBody());
        // A null context, from before SendService.init, yields an empty device id instead of a
        // call to UTDevice.
        String url = RestUrlBuilder.buildUrl(request.getName(), null, data, context, request.getTopic(),
                service.channel, service.appVersion, "android", "4.1.0", context == null ? "" : UTDevice.getUtdid(context));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each to connect and to read; a timeout throws and the request reports
            // failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request.getBody());
            } finally {
                out.close();
            }
            // Only status 200 counts; any other code, including other 2xx codes, is failure.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            connection.disconnect();
        }
    }
}
