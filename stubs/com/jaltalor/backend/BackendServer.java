// Stand-in for the app's backend (outside code: the config, ad state report and SLS token service), for runs and
// tests, on 127.0.0.1 only. Request bodies and answers are CryptoUtils-encrypted text (DEFAULT_KEY, empty IV).
// POST /config -> the ConfigBundle JSON file (read at each request); /report -> records the decrypted body,
// answers {"code":200}; /sls/token -> a TokenResponse valid for an hour. A body that does not decrypt -> 400.
package com.jaltalor.backend;

import com.alibaba.fastjson.JSONObject;
import com.jaltalor.common.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BackendServer {
    private final HttpServer server;
    private final File configBundleJson;
    private final List<String> reports = new ArrayList<>();

    private BackendServer(HttpServer server, File configBundleJson) {
        this.server = server;
        this.configBundleJson = configBundleJson;
    }

    public static BackendServer start(int port, File configBundleJson) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(http, configBundleJson);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = CryptoUtils.decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    CryptoUtils.DEFAULT_KEY, "");
        } catch (Exception e) {
            send(exchange, 400, "");
            return;
        }
        try {
            String json = answer(exchange.getRequestURI().getPath(), body);
            if (json == null) {
                send(exchange, 404, "");
            } else {
                send(exchange, 200, CryptoUtils.encrypt(json, CryptoUtils.DEFAULT_KEY, ""));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, String body) throws IOException {
        switch (path) {
            case "/config":
                return new String(Files.readAllBytes(configBundleJson.toPath()), StandardCharsets.UTF_8);
            case "/report":
                synchronized (this) {
                    reports.add(body);
                }
                return "{\"code\":200}";
            case "/sls/token":
                long now = System.currentTimeMillis() / 1000L;
                JSONObject token = new JSONObject();
                token.put("accessKeyId", "standin-key-id");
                token.put("accessKeySecret", UUID.randomUUID().toString());
                token.put("securityToken", UUID.randomUUID().toString());
                token.put("expiration", now + 3600);
                JSONObject response = new JSONObject();
                response.put("code", 200);
                response.put("serverTime", now);
                response.put("token", token);
                return response.toJSONString();
            default:
                return null;
        }
    }
}
