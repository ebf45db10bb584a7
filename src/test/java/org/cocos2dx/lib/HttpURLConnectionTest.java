/*
 * Checks the org.cocos2dx.lib HttpURLConnection class, built on an OkHttpClient, against a local
 * HttpServer that is started before and stopped after each test. The server answers 201 with an
 * X-Reply header and a body that echoes the method, the Content-Type and X-Test header lists and
 * the request body, so each reply shows what was really sent. The call helper runs one full
 * request and checks the response getters along the way.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class HttpURLConnectionTest {
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system choose a free port, which the url built after start reads back,
        // so no fixed port is needed.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the Content-Type and X-Test headers and the body it got.
        server.createContext("/", exchange -> {
            // The /slow path holds the reply for 1000 ms, ten times the 100 ms read timeout in
            // readTimeoutApplies, so that read times out.
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Headers.get gives a value list or null, so an absent header echoes as null and a
            // header sent twice echoes as [a, b].
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().get("Content-Type") + " "
                    + exchange.getRequestHeaders().get("X-Test") + " " + new String(body, StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String call(String path, String method, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = new HttpURLConnection(new OkHttpClient(), url + path);
        if (method != null) {
            connection.setRequestMethod(method);
        }
        connection.setRequestProperty("X-Test", "a");
        // Setting X-Test twice and expecting [a, b] in each echo from call checks that
        // setRequestProperty adds a value instead of replacing one.
        connection.setRequestProperty("X-Test", "b");
        if (contentType != null) {
            // The lower-case key and padded value must arrive as a single Content-Type of
            // text/plain, as the expected echo [text/plain] checks.
            connection.setRequestProperty("content-type", contentType);
        }
        connection.setRequestBody(body);
        connection.connect();
        assertEquals(201, connection.getResponseCode());
        assertEquals("Created", connection.getResponseMessage());
        assertEquals("yes", connection.getResponseHeaderByKey("X-Reply"));
        assertEquals("[yes]", connection.getResponseHeaders().get("X-Reply").toString());
        String reply = new String(connection.getReponseContent(), StandardCharsets.UTF_8);
        connection.disconnect();
        // After disconnect the code reads 0 again, as on a connection that was never connected.
        assertEquals(0, connection.getResponseCode());
        return reply;
    }

    @Test
    public void sendsMethodHeadersAndBody() throws IOException {
        assertEquals(0, new HttpURLConnection(new OkHttpClient(), url).getResponseCode());
        // With nothing set, the request goes as a GET with an empty body and no Content-Type, so
        // the echo ends in a space.
        assertEquals("GET null [a, b] ", call("/", null, null, null));
        assertEquals("POST [text/plain] [a, b] hi", call("/", "POST", " text/plain ", "hi".getBytes()));
        assertEquals("POST null [a, b] hi", call("/", "POST", null, "hi".getBytes()));
        assertEquals("DELETE null [a, b] hi", call("/", "DELETE", null, "hi".getBytes()));
    }

    @Test
    public void secondConnectSendsTheBodyAgain() throws IOException {
        HttpURLConnection connection = new HttpURLConnection(new OkHttpClient(), url);
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Content-Type", "text/plain");
        connection.setRequestBody("hi".getBytes());
        connection.connect();
        connection.disconnect();
        // The reconnect must replay the stored method, header and body, as the echo checks.
        connection.connect();
        assertEquals("PUT [text/plain] null hi", new String(connection.getReponseContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void readTimeoutApplies() throws IOException {
        HttpURLConnection connection = new HttpURLConnection(new OkHttpClient(), url + "/slow");
        connection.setReadTimeout(100);
        try {
            connection.connect();
            fail();
        } catch (SocketTimeoutException expected) {
            assertEquals(0, connection.getResponseCode());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedUrlThrows() {
        new HttpURLConnection(new OkHttpClient(), "not a url");
    }
}
