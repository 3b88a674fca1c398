/*
 * Stand-in for the congregation server that LoginApi calls (api/app/login, api/app/track). The real
 * server is not available here; runs and tests start this one on a free local port and point
 * site.url at getUrl(). Shuls come from a JSON data file keyed by app package name.
 */
package com.lorlazo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * POST /api/app/login (form: app, session) answers {"success":true,"data":{...shul data...,"session":"..."}}
 * or {"success":false,"message":"..."}; POST /api/app/track (form: uuid, url, session) records the
 * open and answers {"success":true}.
 */
public class ShulServer {
    private static final String LOGIN_PATH = "/api/app/login";
    private static final String TRACK_PATH = "/api/app/track";

    private final File dataFile;
    private final List<Open> opens = new ArrayList<>();
    private HttpServer server;

    public ShulServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(LOGIN_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleRequest(exchange, LOGIN_PATH);
            }
        });
        server.createContext(TRACK_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleRequest(exchange, TRACK_PATH);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<Open> getOpens() {
        synchronized (opens) {
            return new ArrayList<>(opens);
        }
    }

    private void handleRequest(HttpExchange exchange, String path) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals(path)) {
                send(exchange, 404, failure("Not found: " + exchange.getRequestURI().getPath()));
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, failure("Use POST"));
            } else {
                Map<String, String> form = readForm(exchange);
                JsonObject answer = path.equals(LOGIN_PATH) ? login(form) : track(form);
                send(exchange, 200, answer);
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject login(Map<String, String> form) throws IOException {
        String app = form.get("app");
        JsonObject shuls;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            shuls = JsonParser.parseReader(reader).getAsJsonObject();
        }

        JsonElement shul = app != null ? shuls.get(app) : null;
        if (shul == null || !shul.isJsonObject())
            return failure("No congregation is set up for the app " + app);

        JsonObject data = shul.getAsJsonObject().deepCopy();
        data.addProperty("session", UUID.randomUUID().toString());

        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", data);
        return answer;
    }

    private JsonObject track(Map<String, String> form) {
        synchronized (opens) {
            opens.add(new Open(form.get("uuid"), form.get("url"), form.get("session")));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream input = exchange.getRequestBody()) {
            input.transferTo(body);
        }

        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty())
                continue;
            int split = pair.indexOf('=');
            String name = split < 0 ? pair : pair.substring(0, split);
            String value = split < 0 ? "" : pair.substring(split + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    /**
     * A push or link open the app reported through api/app/track.
     */
    public static class Open {
        public final String uuid;
        public final String url;
        public final String session;

        Open(String uuid, String url, String session) {
            this.uuid = uuid;
            this.url = url;
            this.session = session;
        }
    }
}
