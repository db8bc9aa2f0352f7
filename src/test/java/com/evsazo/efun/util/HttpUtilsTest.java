package com.evsazo.efun.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HttpUtilsTest {
    @Test
    public void getAndPostReadOnlyA200Answer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Scanner body = new Scanner(exchange.getRequestBody()).useDelimiter("\\A");
                byte[] answer = (exchange.getRequestMethod() + "\n" + (body.hasNext() ? body.next() : "")).getBytes("utf-8");
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("GET", HttpUtils.httpGet(url + "/ok"));
            assertEquals("", HttpUtils.httpGet(url + "/missing"));
            assertEquals("POST\na=1", HttpUtils.sendPostRequest(url + "/ok", "a=1"));
            assertEquals("", HttpUtils.sendPostRequest(url + "/missing", "a=1"));
        } finally {
            server.stop(0);
        }
        assertNull(HttpUtils.sendPostRequest(url + "/ok", "a=1"));
    }
}
