// Stand-in for Firebase ID tokens: mints and verifies the HS256 JWT-style tokens that the Firebase Auth
// stand-in (com.google.firebase.auth) hands to the app and the replacement backend (BackendServer) checks.
// Plain JDK + Gson, no Android classes.
package com.bratatia.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Token = base64url(header) "." base64url(payload) "." base64url(HMAC-SHA256(header "." payload, SECRET)).
 * Payload: sub / user_id = Firebase uid, email, name, iat and exp (epoch seconds), a random jti (so every
 * mint differs), firebase.sign_in_provider.
 */
public final class AuthTokens {
    /** The constant both sides share. Anything signed with another key is a bad token. */
    public static final String SECRET = "bratatia-local-auth-stand-in-secret";
    /** Lifetime of a minted token, as the real service (one hour). */
    public static final long TTL_SECONDS = 3600;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    private AuthTokens() {
    }

    /** What a valid token says. */
    public static final class Claims {
        public final String uid, email, name;

        Claims(String uid, String email, String name) {
            this.uid = uid;
            this.email = email;
            this.name = name;
        }
    }

    /** A token with an explicit expiry (epoch seconds); a past value gives an expired token for tests. */
    public static String mint(String uid, String email, String name, String provider, long expEpochSeconds) {
        if (uid == null || uid.isEmpty()) throw new IllegalArgumentException("uid required");
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject p = new JsonObject();
        p.addProperty("iss", "local-auth-stand-in");
        p.addProperty("sub", uid);
        p.addProperty("user_id", uid);
        if (email != null) p.addProperty("email", email);
        if (name != null) p.addProperty("name", name);
        p.addProperty("iat", System.currentTimeMillis() / 1000);
        p.addProperty("exp", expEpochSeconds);
        byte[] nonce = new byte[9];
        RANDOM.nextBytes(nonce);
        p.addProperty("jti", encode(nonce));
        JsonObject fb = new JsonObject();
        fb.addProperty("sign_in_provider", provider == null ? "password" : provider);
        p.add("firebase", fb);
        String signed = encode(header.toString().getBytes(UTF8)) + "." + encode(p.toString().getBytes(UTF8));
        return signed + "." + encode(hmac(signed));
    }

    /** The claims of a well-formed, correctly signed, unexpired token; null otherwise. */
    public static Claims verify(String token) {
        if (token == null) return null;
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) return null;
        try {
            byte[] sig = decode(parts[2]);
            if (!MessageDigest.isEqual(sig, hmac(parts[0] + "." + parts[1]))) return null;
            JsonObject p = new JsonParser().parse(new String(decode(parts[1]), UTF8)).getAsJsonObject();
            long exp = p.get("exp").getAsLong();
            if (exp <= System.currentTimeMillis() / 1000) return null;
            String uid = p.get("sub").getAsString();
            return new Claims(uid, opt(p, "email"), opt(p, "name"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String opt(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(UTF8), "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** base64url without padding. */
    static String encode(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static byte[] decode(String s) {
        return Base64.getUrlDecoder().decode(s);
    }
}
