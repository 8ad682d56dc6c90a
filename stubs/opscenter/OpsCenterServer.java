// Stand-in for the operations center (ConstantOpe's URLs), a server that commands the app and
// can't be had: on 127.0.0.1 it checks each heartbeat's signature with the shared secret, answers
// with the commands queued for the app, and keeps the files the app uploads. A run starts it and
// points ConstantOpe.baseUrl at url().
package opscenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OpsCenterServer {
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String secret;
    private final List<Map<String, Object>> commands = Collections.synchronizedList(new ArrayList<>());
    /** The uploaded files by name. */
    public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Heartbeats whose signature matched, and those refused. */
    public volatile int heartbeats;
    public volatile int refused;

    public OpsCenterServer(String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Queues a command (uploadLog with logTime, refresh with forcedUpdate and updateDescription, ...). */
    public void queue(String type, Map<String, Object> fields) {
        Map<String, Object> command = new LinkedHashMap<>(fields);
        command.put("type", type);
        commands.add(command);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(in);
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.endsWith("/asyncAppLogManage")) {
            Map<String, Object> body = gson.fromJson(in.toString(StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) body.get("data");
            if (data != null && sign(data).equals(body.get("sign"))) {
                heartbeats++;
                answer.put("code", "200");
                synchronized (commands) {
                    answer.put("data", new ArrayList<>(commands));
                    commands.clear();
                }
            } else {
                refused++;
                answer.put("code", "401");
                answer.put("data", null);
            }
        } else if (path.endsWith("/uploadFile")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            keepUpload(in.toByteArray(), type.substring(type.indexOf("boundary=") + 9));
            answer.put("code", "200");
            answer.put("data", Map.of("resCode", 0));
        } else {
            answer.put("code", "404");
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** MD5 (upper-case hex) of the fields as sorted k=v pairs joined by '&', then '&' and the secret. */
    private String sign(Map<String, Object> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(fields).entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        text.append('&').append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps each file part of a multipart body under its file name. */
    private void keepUpload(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int name = part.indexOf("filename=\"");
            int start = part.indexOf("\r\n\r\n");
            if (name < 0 || start < 0) continue;
            String fileName = part.substring(name + 10, part.indexOf('"', name + 10));
            String content = part.substring(start + 4, part.length() - 2);
            files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
        }
    }
}
