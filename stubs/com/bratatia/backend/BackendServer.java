// Replacement backend (stand-in for the app's own server, which cannot be had): a small in-memory HTTP server on
// 127.0.0.1 (JDK HttpServer + Gson only) serving the REST API of /work/shared/api.md (class Api), the multipart
// upload target, stored media, generated images / badge SVGs, share-link pages and a short-link service standing
// in for the external Firebase Dynamic Links REST call. Catalogue data comes from stubs/backend-data.json.
package com.bratatia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    public static final int DEFAULT_PORT = 8089;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static volatile Store store;
    private static volatile int port = DEFAULT_PORT;

    private BackendServer() {
    }

    /** java com.bratatia.backend.BackendServer [port]  (default 8089; data file: -Dbackend.data=... or ./stubs/backend-data.json) */
    public static void main(String[] args) {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (!start(p)) System.err.println("backend: port " + p + " is already in use; assuming the backend runs there");
    }

    /**
     * Starts the server on 127.0.0.1:port. Idempotent: returns false when it already runs in this JVM or the port is
     * taken (by another instance, treated as running). Throws IllegalStateException when the data file is missing.
     */
    public static synchronized boolean start(int port) {
        if (server != null) return false;
        Store st = Store.load(dataFile());
        HttpServer hs;
        try {
            hs = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        } catch (BindException e) {
            return false;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot listen on port " + port, e);
        }
        hs.createContext("/", BackendServer::handle);
        hs.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        }));
        store = st;
        BackendServer.port = port;
        hs.start();
        server = hs;
        return true;
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Drops every account, content item, star, ... (a fresh store from the data file). */
    public static synchronized void reset() {
        store = Store.load(dataFile());
    }

    /** The flags raised, as "kind target reason" (no call reads them back; tests look here). */
    public static java.util.List<String> flags() {
        Store s = store;
        java.util.List<String> l = new java.util.ArrayList<>();
        synchronized (s) { // the lock the HTTP threads hold while they change the store
            for (Store.Flag f : s.flags.values()) l.add(f.kind + " " + f.targetId + " " + f.reason);
        }
        return l;
    }

    static File dataFile() {
        String prop = System.getProperty("backend.data");
        File f = new File(prop != null ? prop : "stubs/backend-data.json");
        if (!f.isFile()) throw new IllegalStateException("backend data file not found: " + f.getAbsolutePath()
                + " (run from the project directory or set -Dbackend.data=<path>)");
        return f;
    }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) {
        long t0 = System.nanoTime();
        int status = 500;
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + port) + "/";
            byte[] body = readAll(ex.getRequestBody());
            Store s = store;
            synchronized (s) {
                status = serveOther(ex, s, method, path, base, body);
                if (status < 0) {
                    Api call = new Api(s, method, path, ex.getRequestURI().getRawQuery(), base,
                            ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Content-Type"), body);
                    try {
                        Object result = call.run();
                        status = 200;
                        sendJson(ex, 200, Api.j().p("outcome", "SUCCESS").p("result", result));
                    } catch (Api.ApiError e) {
                        status = e.status;
                        sendJson(ex, e.status, Api.j().p("outcome", e.outcome).p("message", e.getMessage()));
                    }
                }
            }
        } catch (Throwable e) {
            status = 500;
            try {
                sendJson(ex, 500, Api.j().p("outcome", "FAIL_UNKNOWN").p("message", String.valueOf(e)));
            } catch (Throwable ignored) { // response already (partly) sent
            }
        } finally {
            ex.close();
            if (!Boolean.getBoolean("backend.quiet"))
                System.err.println("backend " + method + " " + ex.getRequestURI() + " " + status + " " + (System.nanoTime() - t0) / 1000000 + "ms");
        }
    }

    /** Everything that is not an enveloped API call; returns the status sent, or -1. */
    private static int serveOther(HttpExchange ex, Store s, String method, String path, String base, byte[] body) throws IOException {
        String[] seg = path.split("/");
        boolean get = method.equals("GET") || method.equals("HEAD");
        if (get && path.isEmpty()) return send(ex, 200, "text/plain; charset=utf-8", "replacement backend running\n".getBytes(Api.UTF8));
        if (get && seg[0].equals("media") && seg.length == 2) {
            Store.Media m = s.media.get(seg[1]);
            return m == null ? notFound(ex) : send(ex, 200, m.type, m.data);
        }
        if (get && seg[0].equals("images") && path.endsWith(".png")) {
            boolean wide = path.endsWith("-wide.png");
            return send(ex, 200, "image/png", png(wide ? 480 : 160, wide ? 240 : 160, 0x404040 | (path.hashCode() & 0xbfbfbf)));
        }
        if (get && seg[0].equals("badges") && seg.length == 2 && path.endsWith(".svg")) {
            for (Store.Badge b : s.badges)
                if (seg[1].equals(b.id + ".svg")) return send(ex, 200, "image/svg+xml", badgeSvg(b.color).getBytes(Api.UTF8));
            return notFound(ex);
        }
        if (method.equals("POST") && path.equals("v1/shortLinks")) return shortLink(ex, s, base, body);
        if (get && seg[0].equals("s") && seg.length == 2) {
            String target = s.shortLinks.get(seg[1]);
            if (target == null) return notFound(ex);
            if ("1".equals(queryValue(ex, "d")))
                return send(ex, 200, "text/html; charset=utf-8", page("Link preview", "<a href=\"" + Api.html(target) + "\">" + Api.html(target) + "</a>"));
            ex.getResponseHeaders().set("Location", target);
            return send(ex, 302, "text/plain", new byte[0]);
        }
        if (get && seg[0].equals("app")) { // share / deep-link pages opened by other people
            String html = "<p>Open this link in the app: /" + Api.html(path) + "</p>";
            Store.Content c = seg.length == 3 && seg[1].equals("item") ? s.contents.get(seg[2]) : null;
            if (c != null) html = "<h1>" + Api.html(c.title) + "</h1><img style=\"max-width:100%\" src=\"" + base + "media/" + c.file + "\">";
            return send(ex, 200, "text/html; charset=utf-8", page("Shared from the app", html));
        }
        return -1;
    }

    /** Stand-in for the Firebase Dynamic Links REST call: {longDynamicLink | dynamicLinkInfo.link [, suffix]}. */
    private static int shortLink(HttpExchange ex, Store s, String base, byte[] body) throws IOException {
        String longLink = null;
        boolean shortSuffix = false;
        try {
            JsonObject b = new JsonParser().parse(new String(body, Api.UTF8)).getAsJsonObject();
            longLink = Api.str(b, "longDynamicLink");
            if (longLink == null && b.has("dynamicLinkInfo")) {
                JsonObject info = b.getAsJsonObject("dynamicLinkInfo");
                String link = Api.str(info, "link"), prefix = Api.str(info, "domainUriPrefix");
                longLink = link == null || prefix == null ? link : prefix + "?link=" + java.net.URLEncoder.encode(link, "UTF-8");
            }
            JsonElement suffix = b.has("suffix") ? b.getAsJsonObject("suffix").get("option") : null;
            shortSuffix = suffix != null && "SHORT".equals(suffix.getAsString());
        } catch (RuntimeException ignored) { // reported below as a missing link
        }
        if (longLink == null || longLink.isEmpty()) {
            JsonObject err = new JsonObject(), e = new JsonObject();
            e.addProperty("code", 400);
            e.addProperty("message", "longDynamicLink or dynamicLinkInfo.link is required");
            e.addProperty("status", "INVALID_ARGUMENT");
            err.add("error", e);
            return send(ex, 400, "application/json; charset=utf-8", GSON.toJson(err).getBytes(Api.UTF8));
        }
        String code;
        do code = UUID.randomUUID().toString().replace("-", "").substring(0, shortSuffix ? 4 : 17);
        while (s.shortLinks.containsKey(code));
        s.shortLinks.put(code, longLink);
        return send(ex, 200, "application/json; charset=utf-8", GSON.toJson(Api.j().p("shortLink", base + "s/" + code)
                .p("previewLink", base + "s/" + code + "?d=1").p("warning", new java.util.ArrayList<Object>())).getBytes(Api.UTF8));
    }

    // ------------------------------------------------------------------ helpers

    private static void sendJson(HttpExchange ex, int status, Object envelope) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(Api.UTF8));
    }

    private static int notFound(HttpExchange ex) throws IOException {
        return send(ex, 404, "text/plain", "not found\n".getBytes(Api.UTF8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
        return status;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String queryValue(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getQuery();
        if (q != null) for (String kv : q.split("&")) if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        return null;
    }

    private static byte[] page(String title, String bodyHtml) {
        return ("<!doctype html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + bodyHtml
                + "</body></html>").getBytes(Api.UTF8);
    }

    /** A white five-pointed star on a coloured disc. */
    static String badgeSvg(String color) {
        StringBuilder pts = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            double r = i % 2 == 0 ? 30 : 13, ang = Math.PI / 5 * i - Math.PI / 2;
            pts.append(String.format(Locale.ROOT, "%.1f,%.1f ", 48 + r * Math.cos(ang), 50 + r * Math.sin(ang)));
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"96\" height=\"96\" viewBox=\"0 0 96 96\">"
                + "<circle cx=\"48\" cy=\"48\" r=\"44\" fill=\"" + color + "\" stroke=\"#ffffff\" stroke-width=\"4\"/>"
                + "<polygon points=\"" + pts.toString().trim() + "\" fill=\"#ffffff\"/></svg>";
    }

    /** A w x h RGB PNG: a light disc on a coloured background (placeholder for category / collection / competition art). */
    static byte[] png(int w, int h, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int r = Math.min(w, h) / 3, light = rgb | 0x606060;
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = (x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) <= r * r ? light : rgb;
                raw.write(c >> 16 & 255);
                raw.write(c >> 8 & 255);
                raw.write(c & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        byte[] sig = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        out.write(sig, 0, sig.length);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(Api.ISO), len = ByteBuffer.allocate(4).putInt(data.length).array();
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] sum = ByteBuffer.allocate(4).putInt((int) crc.getValue()).array();
        out.write(len, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(sum, 0, 4);
    }
}
