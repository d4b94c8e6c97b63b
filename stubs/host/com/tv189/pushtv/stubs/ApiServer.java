/*
 * Runs an HTTP server that answers JSON on the path of Constants.BASE_URL according to the query
 * parameter ac, serves files of filesDir under /files/, and answers 404 to anything else. A login
 * gets code 1 unless its sign equals an MD5 recomputed from its own query parameters, and a devid
 * keeps the same token across logins. An update answer rewrites each release's path into a /files/
 * URL on the Host the request named. A writelog request's errorInfo is kept for logs().
 */
package com.tv189.pushtv.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tv189.pushtv.config.Constants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the operator's HTTP API at Constants.BASE_URL (mapped to loopback by stubs/hosts).
 * On the base path, by the query parameter {@code ac}: {@code login} checks the request's sign the way
 * ApiRequest makes it and issues one token per devid; {@code update} lists the releases it was given;
 * {@code writelog} keeps and prints the posted errorInfo. Files of a folder are served under /files/.
 */
public class ApiServer {

    private static final String API_PATH = URI.create(Constants.BASE_URL).getPath();
    private static final String FILES_PATH = "/files/";

    private final InetSocketAddress bind;
    private final File filesDir;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> releases = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<String> logs = new ArrayList<>();
    private HttpServer server;

    public ApiServer(InetSocketAddress bind, File filesDir) {
        this.bind = bind;
        this.filesDir = filesDir;
    }

    /**
     * Adds a release to the update list; its path is the URL of apkFileName under /files/ on this server.
     */
    public synchronized void addRelease(String packageName, String version, String apkFileName) {
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("appName", packageName);
        release.put("version", version);
        release.put("path", apkFileName);
        release.put("isupdate", 2);
        release.put("description", "Version " + version);
        releases.add(release);
    }

    public void start() throws IOException {
        server = HttpServer.create(bind, 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("ApiServer listening on " + bind);
    }

    public void stop() {
        server.stop(0);
    }

    /** The token issued to devid, or null if it never signed in. */
    public synchronized String tokenFor(String devid) {
        return tokens.get(devid);
    }

    /** Every errorInfo received by writelog, in order. */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        System.out.println("ApiServer: " + exchange.getRequestMethod() + " " + uri);
        try {
            String path = uri.getPath();
            if (path.equals(API_PATH)) {
                List<String[]> params = parse(uri.getRawQuery());
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                sendJson(exchange, api(params, parse(body), exchange.getRequestHeaders().getFirst("Host")));
            } else if (path.startsWith(FILES_PATH) && new File(filesDir, path.substring(FILES_PATH.length())).isFile()) {
                File file = new File(filesDir, path.substring(FILES_PATH.length()));
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Map<String, Object> api(List<String[]> params, List<String[]> form, String host) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String ac = first(params, "ac");
        if ("login".equals(ac)) {
            String sign = first(params, "sign");
            if (sign == null || !sign.equals(sign(params))) {
                answer.put("code", 1);
                answer.put("msg", "bad sign");
                return answer;
            }
            String devid = first(params, "devid");
            String token = tokens.computeIfAbsent(devid, d -> UUID.randomUUID().toString().replace("-", ""));
            answer.put("code", 0);
            answer.put("info", Map.of("token", token));
        } else if ("update".equals(ac)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> release : releases) {
                Map<String, Object> item = new LinkedHashMap<>(release);
                item.put("path", "http://" + host + FILES_PATH + release.get("path"));
                list.add(item);
            }
            answer.put("code", 0);
            answer.put("info", Map.of("list", list));
        } else if ("writelog".equals(ac)) {
            String errorInfo = first(form, "errorInfo");
            System.out.println("ApiServer: errorInfo = " + errorInfo);
            logs.add(errorInfo);
            answer.put("code", 0);
        } else {
            answer.put("code", 1);
            answer.put("msg", "unknown ac " + ac);
        }
        return answer;
    }

    /**
     * The sign as ApiRequest makes it: every param but sign and time, stably sorted by name with
     * String.compareTo, joined as name=value with &amp;, then "&amp;time=" + time + "&amp;" + SIGN_KEY; MD5 in
     * lowercase hex.
     */
    private static String sign(List<String[]> params) {
        String joined = params.stream()
                .filter(p -> !p[0].equals("sign") && !p[0].equals("time"))
                .sorted(Comparator.comparing((String[] p) -> p[0]))
                .map(p -> p[0] + "=" + p[1])
                .collect(Collectors.joining("&"));
        String text = joined + "&time=" + first(params, "time") + "&" + Constants.SIGN_KEY;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Name/value pairs of a query string or form body, decoded, in order. */
    private static List<String[]> parse(String encoded) {
        List<String[]> pairs = new ArrayList<>();
        if (encoded == null || encoded.isEmpty()) {
            return pairs;
        }
        for (String part : encoded.split("&")) {
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    private static String first(List<String[]> pairs, String name) {
        for (String[] p : pairs) {
            if (p[0].equals(name)) {
                return p[1];
            }
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".m3u8")) {
            return "application/vnd.apple.mpegurl";
        } else if (name.endsWith(".ts")) {
            return "video/mp2t";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private void sendJson(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
