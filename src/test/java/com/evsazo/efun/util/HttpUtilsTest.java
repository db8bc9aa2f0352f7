/*
 * Tests HttpUtils against local servers on ports the system picks. The first test serves an echo
 * of the request method and body, answers 200 only for /ok, and expects the body for 200, an empty
 * string for any other status, and null once nothing listens. The second test answers 404 twice
 * over a raw socket and checks that the client closes each connection.
 */
package com.evsazo.efun.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HttpUtilsTest {
    @Test
    public void getAndPostReadOnlyA200Answer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The \A delimiter makes next() return the whole body as one token; an empty body
                // has no token, hence the hasNext check.
                Scanner body = new Scanner(exchange.getRequestBody()).useDelimiter("\\A");
                byte[] answer = (exchange.getRequestMethod() + "\n" + (body.hasNext() ? body.next() : "")).getBytes("utf-8");
                // The body is the same echo for both statuses, so an empty result proves HttpUtils
                // drops the body of a non-200 answer.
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
        // After stop nothing listens on the port, and the POST yields null rather than an empty
        // string.
        assertNull(HttpUtils.sendPostRequest(url + "/ok", "a=1"));
    }

    @Test
    public void aRefusedRequestLeavesNoConnectionOpen() throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // One flag per connection, written by the server thread; join() below makes the writes
        // visible to this thread.
        final boolean[] closed = new boolean[2];
        Thread answer = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 2; i++) {
                    try (Socket socket = server.accept()) {
                        socket.setSoTimeout(3000);
                        InputStream in = socket.getInputStream();
                        String request = "";
                        int c;
                        while (!request.endsWith("\r\n\r\n") && (c = in.read()) != -1) request += (char) c;
                        socket.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 2\r\n\r\nno".getBytes());
                        // This loop ends only when the client closes its side; with the 3-second
                        // timeout, a connection held open throws instead, so its flag stays false.
                        while (in.read() != -1) { }
                        closed[i] = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        answer.start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/missing";
        assertEquals("", HttpUtils.httpGet(url));
        assertEquals("", HttpUtils.sendPostRequest(url, "a=1"));
        answer.join();
        server.close();
        assertTrue(closed[0] && closed[1]);
    }
}
