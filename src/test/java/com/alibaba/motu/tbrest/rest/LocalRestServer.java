/*
 * Runs an HTTP server on a free loopback port. Its /upload handler reads the whole request body
 * and runs it through Rc4Encryptor.encrypt, which recovers the JSON because RC4 is symmetric. It
 * then answers with the next queued status and only after that queues the query and body for tests
 * to take with next.
 */
package com.alibaba.motu.tbrest.rest;

import com.alibaba.motu.tbrest.util.Rc4Encryptor;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** An upload server on this machine: keeps each request's query and decoded body, answers the queued statuses (200 when none). */
class LocalRestServer {

    final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();
    final Queue<Integer> statuses = new ConcurrentLinkedQueue<>();
    private final HttpServer server;
    final String url;

    LocalRestServer() throws Exception {
        // Port 0 lets the system pick a free port; url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            String json = new String(Rc4Encryptor.encrypt(body.toByteArray()), "UTF-8");
            // Each queued status answers one request only; once the queue is empty, every request
            // gets 200.
            Integer status = statuses.poll();
            exchange.sendResponseHeaders(status == null ? 200 : status, -1);
            exchange.close();
            // The request is queued after the response is closed, so a test that sees it knows the
            // sender has already received its status.
            received.add(new String[]{exchange.getRequestURI().getRawQuery(), json});
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    String[] next() throws InterruptedException {
        return received.poll(10, TimeUnit.SECONDS);
    }

    void stop() {
        server.stop(0);
    }
}
