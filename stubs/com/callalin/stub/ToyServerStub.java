// Stand-in for a server of this library (see the class comment below), in-memory, on 127.0.0.1.
package com.callalin.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the toy servers (bolt, store, community, Boara, trusted device): one small HTTP
 * server on 127.0.0.1 with in-memory state. Each endpoint takes the request's JSON body and
 * headers (names in lower case) and answers a JSON object with errorCode (0 on success), errorText, errorDetail and
 * its own fields. Tests and the README example start it and point the settings at getBaseUrl().
 */
public class ToyServerStub {
    public interface Endpoint {
        Map<String, Object> handle(Map<String, Object> body, Map<String, String> headers);
    }

    public static final int MAINTENANCE = -9;
    public static final int SERVER_TOO_BUSY = -30;

    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> requestCounts = new ConcurrentHashMap<>();
    private volatile int boltErrorCode;

    /**
     * Port 0 takes any free port.
     */
    public ToyServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        addEndpoint("/toy/entertoy.nx", this::bolt);
        addEndpoint("/toy/checkMaintenance.nx", this::bolt);
    }

    public ToyServerStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void addEndpoint(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public int getRequestCount(String path) {
        AtomicInteger count = requestCounts.get(path);
        return count == null ? 0 : count.get();
    }

    /**
     * MAINTENANCE or SERVER_TOO_BUSY makes the bolt endpoints answer that code; 0 answers success.
     */
    public void setBoltErrorCode(int boltErrorCode) {
        this.boltErrorCode = boltErrorCode;
    }

    public static Map<String, Object> answer(int errorCode, String errorText) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("errorCode", errorCode);
        answer.put("errorText", errorText);
        answer.put("errorDetail", errorText);
        return answer;
    }

    public static Map<String, Object> success() {
        return answer(0, "");
    }

    private Map<String, Object> bolt(Map<String, Object> body, Map<String, String> headers) {
        switch (boltErrorCode) {
            case MAINTENANCE:
                return answer(MAINTENANCE, "Server maintenance.");
            case SERVER_TOO_BUSY:
                return answer(SERVER_TOO_BUSY, "Server too busy.");
            default:
                return success();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requestCounts.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
        Map<String, Object> body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = gson.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), values.get(0)));

        Endpoint endpoint = endpoints.get(path);
        int status = endpoint == null ? 404 : 200;
        Map<String, Object> answer;
        try {
            answer = endpoint == null ? answer(404, "Not found: " + path)
                    : endpoint.handle(body == null ? new HashMap<>() : body, headers);
        } catch (RuntimeException e) {
            status = 500;
            answer = answer(500, e.toString());
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
