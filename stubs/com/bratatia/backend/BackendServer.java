// Replacement backend (stand-in for the app's own server, which cannot be had): a small in-memory HTTP server on
// 127.0.0.1 (JDK HttpServer + Gson only) serving the REST API the app calls (AppConstants.API; class Api), the
// multipart upload target, stored media, generated images / badge SVGs and a short-link service standing in for
// the external Firebase Dynamic Links REST call. Catalogue data comes from stubs/backend-data.json.
package com.bratatia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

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
        if (get && seg[0].equals("s") && seg.length == 2) { // a short link leads to the link it was made for
            String target = s.shortLinks.get(seg[1]);
            if (target == null) return notFound(ex);
            ex.getResponseHeaders().set("Location", target);
            return send(ex, 302, "text/plain", new byte[0]);
        }
        return -1;
    }

    /** Stand-in for the Firebase Dynamic Links REST call: {dynamicLinkInfo.link [, suffix.option]}. */
    private static int shortLink(HttpExchange ex, Store s, String base, byte[] body) throws IOException {
        String longLink = null;
        boolean shortSuffix = false;
        try {
            // Only dynamicLinkInfo.link is read here, while the real Firebase Dynamic Links
            // shortLinks endpoint also accepts a longDynamicLink field in its place. The API key
            // query parameter that the real call requires is neither checked nor needed here.
            JsonObject b = new JsonParser().parse(new String(body, Api.UTF8)).getAsJsonObject();
            if (b.has("dynamicLinkInfo")) longLink = Api.str(b.getAsJsonObject("dynamicLinkInfo"), "link");
            JsonElement suffix = b.has("suffix") ? b.getAsJsonObject("suffix").get("option") : null;
            shortSuffix = suffix != null && "SHORT".equals(suffix.getAsString());
        } catch (RuntimeException ignored) { // reported below as a missing link
        }
        if (longLink == null || longLink.isEmpty()) {
            JsonObject err = new JsonObject(), e = new JsonObject();
            e.addProperty("code", 400);
            e.addProperty("message", "dynamicLinkInfo.link is required");
            e.addProperty("status", "INVALID_ARGUMENT");
            err.add("error", e);
            return send(ex, 400, "application/json; charset=utf-8", GSON.toJson(err).getBytes(Api.UTF8));
        }
        String code;
        do code = UUID.randomUUID().toString().replace("-", "").substring(0, shortSuffix ? 4 : 17);
        while (s.shortLinks.containsKey(code));
        s.shortLinks.put(code, longLink);
        // The short link is built on this server's own base URL under s/, whereas the real service
        // builds it on the domainUriPrefix given in dynamicLinkInfo. The real response also
        // carries a previewLink, which this stub leaves out.
        return send(ex, 200, "application/json; charset=utf-8", GSON.toJson(Api.j().p("shortLink", base + "s/" + code)
                .p("warning", new java.util.ArrayList<Object>())).getBytes(Api.UTF8));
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
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int r = Math.min(w, h) / 3, light = rgb | 0x606060;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, (x - w / 2) * (x - w / 2) + (y - h / 2) * (y - h / 2) <= r * r ? light : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
