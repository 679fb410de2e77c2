/*
 * Runs SignedHttpTask and PlainHttpTask against a loopback server that counts every request it
 * receives and answers 200 with an empty JSON object. Each request records its body or its
 * exception in one shared list. A test can then compare what reached the server with what the task
 * reported. Checking right after execute relies on the task finishing on the calling thread.
 */
package com.igexin.push.net.http;

import static org.junit.Assert.assertEquals;

import com.igexin.push.config.SdkConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed and plain HTTP tasks against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which request reads back when building the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private BaseHttpRequest request(byte[] body) {
        BaseHttpRequest request = new BaseHttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/c") {
            @Override
            public void onSuccess(byte[] data) {
                results.add(data);
            }

            @Override
            public void onError(Exception e) {
                results.add(e);
            }
        };
        request.postData = body;
        return request;
    }

    /** The request method is a hidden string: every try is refused before it is sent, the third reports the error. */
    @Test
    public void hiddenMethodFailsEachTryThenReportsOnce() throws Exception {
        new SignedHttpTask(request("{\"a\":1}".getBytes())).execute();
        new PlainHttpTask(request(null)).execute();
        // No hits shows that neither task reached the server, and one exception per task shows
        // that each reports only once despite its retries.
        assertEquals(0, hits.get());
        assertEquals(2, results.size());
        assertEquals(Exception.class, results.get(0).getClass());
        assertEquals(Exception.class, results.get(1).getClass());
    }

    /** A body over the size limit is not sent and reports nothing. */
    @Test
    public void signedTaskDropsOversizeBody() throws Exception {
        // The body size is the limit in kilobytes times 1024, plus one byte.
        BaseHttpRequest big = request(new byte[SdkConfig.maxHttpBodyKb * 1024 + 1]);
        new SignedHttpTask(big).execute();
        assertEquals(0, hits.get());
        // Neither onSuccess nor onError is called for the dropped body.
        assertEquals(0, results.size());
    }
}
