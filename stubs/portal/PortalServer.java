// Stand-in for the tenant portal (App.saasBaseUrl, saa/api/ApiService.kt), a server that can't be
// had: it serves every ApiService endpoint on 127.0.0.1 from the groups and the app version it
// holds. A run starts it and points the app at url() through RetrofitClient.init.
package portal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalServer {

    /** A tenant group and the phone numbers that belong to it. */
    public static class Group {
        public final String groupId;
        public final String groupName;
        public final String domainUrl;
        public final String groupAlias;
        final List<String> phones;

        public Group(String groupId, String groupName, String domainUrl, String groupAlias, String... phones) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.domainUrl = domainUrl;
            this.groupAlias = groupAlias;
            this.phones = List.of(phones);
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<Group> groups = Collections.synchronizedList(new ArrayList<>());
    /** What each path was last sent (its query or body). */
    public final Map<String, String> received = Collections.synchronizedMap(new HashMap<>());
    private String latestVersion = "";
    private String updateContent = "";
    private String downloadUrl = "";
    private boolean forceUpdate;
    private volatile boolean sessionEnded;

    public PortalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addGroup(Group group) {
        groups.add(group);
    }

    public void setLatestVersion(String version, String content, String apkUrl, boolean force) {
        latestVersion = version;
        updateContent = content;
        downloadUrl = apkUrl;
        forceUpdate = force;
    }

    /** From now on every request is answered 3001: the user's session has ended. */
    public void endSession() {
        sessionEnded = true;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        received.put(path, body.isEmpty() ? String.valueOf(exchange.getRequestURI().getRawQuery()) : body);
        Map<String, Object> params = body.isEmpty() || type.startsWith("multipart/") ? new HashMap<>(query)
                : gson.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
        Object answer;
        if (sessionEnded) {
            answer = wrap(3001, null, "The session has ended");
        } else if (type.startsWith("multipart/")) {
            // a file upload the page sends: kept in received, answered with its size
            answer = wrap(200, Map.of("size", body.length()), "ok");
        } else if (path.endsWith("/getGroupInfoListByPhone") || path.endsWith("/getTopGroupInfoListByPhone")) {
            answer = wrap(200, groupsOf(String.valueOf(params.get("phone"))), "ok");
        } else if (path.endsWith("/getGroupInfoByGroupAlias")) {
            Group group = byAlias(String.valueOf(params.get("groupAlias")));
            answer = group == null ? wrap(404, null, "No group has the alias " + params.get("groupAlias"))
                    : wrap(200, json(group), "ok");
        } else if (path.endsWith("/getMobileAppLatestVersion")) {
            boolean newer = compareVersions(latestVersion, String.valueOf(params.get("version"))) > 0;
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version", newer ? latestVersion : "");
            version.put("updateContent", updateContent);
            version.put("downloadUrl", downloadUrl);
            version.put("isForceUpdate", forceUpdate ? "1" : "0");
            Map<String, Object> wrapped = wrap(200, version, newer ? "ok" : "The app is up to date");
            wrapped.put("resCode", 0);
            answer = wrapped;
        } else if (path.endsWith("/sendMessage") || path.endsWith("/appLogin") || path.endsWith("/loginOut")
                || path.endsWith("/uploadDeviceInfo")) {
            answer = wrap(200, null, "ok");
        } else {
            answer = wrap(404, null, "No such endpoint " + path);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private List<Map<String, Object>> groupsOf(String phone) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (groups) {
            for (Group group : groups) {
                if (group.phones.contains(phone)) found.add(json(group));
            }
        }
        return found;
    }

    private Group byAlias(String alias) {
        synchronized (groups) {
            for (Group group : groups) {
                if (group.groupAlias.equals(alias)) return group;
            }
        }
        return null;
    }

    private static Map<String, Object> json(Group group) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("groupId", group.groupId);
        map.put("groupName", group.groupName);
        map.put("domainUrl", group.domainUrl);
        map.put("groupAlias", group.groupAlias);
        return map;
    }

    private static Map<String, Object> wrap(int code, Object data, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resultCode", code);
        map.put("data", data);
        map.put("resultMsg", message);
        return map;
    }

    /** Positive when a is the newer dotted version. */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() || "null".equals(b) ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
