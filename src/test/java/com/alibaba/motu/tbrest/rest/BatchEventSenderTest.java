package com.alibaba.motu.tbrest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.motu.tbrest.SendService;
import com.alibaba.motu.tbrest.support.TbrestConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatchEventSenderTest {

    private final TbrestConfig config = TbrestConfig.getInstance();
    private LocalRestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalRestServer();
        app = RuntimeEnvironment.getApplication();
        SendService.getInstance().init(app, "1@android", "key1", "1.2", "ch", null);
    }

    @After
    public void tearDown() {
        server.stop();
        config.setBatchSize(50);
        config.setMaxBufferSize(40960);
        config.setGlobalRate(1f);
        RestUrlBuilder.enabled = false;
    }

    @Test
    public void batchIsFlushedAtBatchSizeEncodedAndPostedToTheUrl() throws Exception {
        config.setBatchSize(3);
        BatchEventSender sender = new BatchEventSender();
        assertTrue(sender.send(61005, "key1", app, server.url, "a"));
        sender.send(61005, "key1", app, server.url, "b");
        sender.send(1, "key1", app, server.url, "c");

        String[] request = server.next();
        JSONObject body = new JSONObject(request[1]);
        assertEquals("a\u0001b", body.getString("61005"));
        assertEquals("c", body.getString("1"));
        assertTrue(request[0], request[0].startsWith("ak=key1&av=1.2&c=ch&v=3.0&s=&d="));
        assertTrue(request[0], request[0].contains("&sv=4.1.0&p=android&t="));
        assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void flushRulesBySizeAndFlushAllByAppKey() throws Exception {
        config.setMaxBufferSize(10);
        BatchEventSender sender = new BatchEventSender();
        sender.send(1, "key1", app, server.url, "123456");
        sender.send(2, "key2", app, server.url, "x");
        sender.send(1, "key1", app, server.url, "7890");
        assertTrue(server.next()[1].contains("123456\\u0001" + "7890"));
        assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));

        sender.send(3, "key3", app, server.url, "y");
        sender.flushAll();
        String[] first = server.next();
        String[] second = server.next();
        String[] aks = {first[0].substring(0, 7), second[0].substring(0, 7)};
        Arrays.sort(aks);
        assertEquals("[ak=key2, ak=key3]", Arrays.toString(aks));
    }

    @Test
    public void failedBatchIsRetriedAfterTheNextSuccess() throws Exception {
        config.setBatchSize(1);
        server.statuses.add(500);
        BatchEventSender sender = new BatchEventSender();
        sender.send(1, "key1", app, server.url, "first");
        assertTrue(server.next()[1].contains("first"));
        Thread.sleep(300);

        sender.send(1, "key1", app, server.url, "second");
        assertTrue(server.next()[1].contains("second"));
        assertTrue(server.next()[1].contains("first"));
    }

    @Test
    public void samplingRateOfTheEventCappedByTheGlobalRate() {
        BatchEventSender sender = new BatchEventSender();
        config.setRate("7", 0f);
        assertFalse(sender.send(7, "key1", app, server.url, "x"));
        config.setRate("8", 1f);
        config.setGlobalRate(0f);
        assertFalse(sender.send(8, "key1", app, server.url, "x"));
        config.setGlobalRate(1f);
        assertTrue(sender.send(8, "key1", app, server.url, "x"));
    }

    @Test
    public void urlIsSignedOnlyOnceEnabledWithAContext() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("data", new byte[]{1, 2});
        String unsigned = RestUrlBuilder.buildUrl(server.url, null, data, app, "key1", "ch", "1.2", "android", "4.1.0", "u");
        assertTrue(unsigned.contains("&s=&") && unsigned.endsWith("&is="));

        RestUrlBuilder.enable();
        RestUrlBuilder.setAppContext(app);
        String signed = RestUrlBuilder.buildUrl(server.url, null, data, app, "key1", "ch", "1.2", "android", "4.1.0", "u");
        assertTrue(signed, signed.matches(".*&s=[0-9a-f]{40}&.*&is=1"));

        data.put("text", "not bytes");
        try {
            RestUrlBuilder.buildUrl(server.url, null, data, app, "key1", "ch", "1.2", "android", "4.1.0", "u");
            assertTrue("a value that isn't bytes is refused", false);
        } catch (ClassCastException expected) {
        }
    }
}
