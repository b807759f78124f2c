package com.bratatia.droidapp;

import android.content.Context;

import com.bratatia.backend.BackendServer;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Starts the backend replacement for the tests and seeds it the way other devices would: signing
 * up through the Firebase Auth stand-in, creating accounts and uploading pictures over HTTP.
 */
public final class Backend {

    /** -Dbackend.port lets two builds on one machine test side by side. */
    public static final int PORT = Integer.getInteger("backend.port", BackendServer.DEFAULT_PORT);
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    private Backend() {
    }

    public static void start() {
        System.setProperty("backend.quiet", "true");
        BackendServer.start(PORT);
        AppConstants.API.init(BASE);
    }

    /** Signs a new user up and in, creates the account on the server, and returns its token. */
    public static String signUp(Context context, String accountType) throws Exception {
        return signUp(context, accountType, "user" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example");
    }

    /** The same with a chosen email (password "password1"). */
    public static String signUp(Context context, String accountType, String email) throws Exception {
        FirebaseAuth.getInstance().signOut();
        TestSupport.await(FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1"));
        return createPrincipal(context, accountType);
    }

    /** Uploads a picture (a bare PNG header) as the token's user and returns the new content id. */
    public static String upload(String token, String title, String forChild) throws Exception {
        return upload(token, title, forChild, new byte[]{(byte) 0x89, 'P', 'N', 'G'});
    }

    /** The same with the given picture's bytes. */
    public static String upload(String token, String title, String forChild, byte[] picture) throws Exception {
        String url = call("GET", "api/content/upload-url", token, null).getAsJsonObject("result").get("uploadUrl").getAsString();
        String boundary = "----b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StringBuilder fields = new StringBuilder();
        String[][] values = {{"title", title}, {"type", "ContentCategory:::painting"}, {"description", "A test picture"},
                {"token", token}, {"forChild", forChild}};
        for (String[] v : values) {
            if (v[1] == null) continue;
            fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(v[0])
                    .append("\"\r\n\r\n").append(v[1]).append("\r\n");
        }
        fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n");
        body.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        body.write(picture);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        return read(c).getAsJsonObject("result").get("contentId").getAsString();
    }

    /** One JSON call with the app's headers; returns the parsed envelope. */
    public static JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        return read(c);
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
    }

    /** Like signUp, but signs in when the Firebase Auth stand-in (kept across tests) knows the email already. */
    public static String signUpOrIn(Context context, String accountType, String email) throws Exception {
        FirebaseAuth.getInstance().signOut();
        com.google.android.gms.tasks.Task<?> in = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "password1");
        TestSupport.idleUntil(in::isComplete);
        return in.isSuccessful() ? createPrincipal(context, accountType) : signUp(context, accountType, email);
    }

    /** The signed-in user's principal of that type on the server, and the app's stored sign-in. */
    private static String createPrincipal(Context context, String accountType) throws Exception {
        String token = TestSupport.await(FirebaseAuth.getInstance().getCurrentUser().getIdToken(true)).getToken();
        call("POST", "api/users/create/", token, "{\"type\":\"" + accountType + "\"}");
        FirebaseUserUtils.saveUserToken(context, token);
        FirebaseUserUtils.pwnUserLoggedIn(context, true);
        return token;
    }

    /** Adds a child profile as the token's user (body as AddChildActivity sends it) and returns its id. */
    public static String addChild(String token, String json) throws Exception {
        return call("POST", "api/users/add-child", token, json).getAsJsonObject("result").get("id").getAsString();
    }
}
