package com.github.tvbox.osc.remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test code only: stand-in for the TV that the phone-remote pages drive (the app's TV side, not
 * in this code). Listens on 127.0.0.1; answers the connection check (GET /) and takes the form
 * posts of TvRemoteApi at /action, keeping each form for the tests: a form without "do" is
 * refused (400).
 */
public final class TvStandIn implements AutoCloseable {
    private final HttpServer server;
    private final LinkedBlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();

    public TvStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address a user types on a remote page: host:port. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next form the TV took, or null after a few seconds without one. */
    public Map<String, String> take() throws InterruptedException {
        return received.poll(5, TimeUnit.SECONDS);
    }

    public boolean nothingReceived() {
        return received.isEmpty();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        if (exchange.getRequestURI().getPath().equals("/action")) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (form.getOrDefault("do", "").isEmpty()) status = 400;
            else received.add(form);
        } else if (!exchange.getRequestURI().getPath().equals("/")) {
            status = 404;
        }
        byte[] body = (status == 200 ? "ok" : "refused").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
