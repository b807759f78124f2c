package com.bratatia.backend;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** What the backend replacement keeps but serves back to no one: push registrations and reported locations. */
public final class ServerState {

    private ServerState() {
    }

    /** Device id to push token, as registered by the profile's devices. */
    public static Map<String, String> pushTokens(String profileId) throws ReflectiveOperationException {
        Store s = store();
        synchronized (s) {
            return new HashMap<>(s.profiles.get(profileId).fcm);
        }
    }

    public static String location(String profileId) throws ReflectiveOperationException {
        Store s = store();
        synchronized (s) {
            return s.profiles.get(profileId).location == null ? null : s.profiles.get(profileId).location.toString();
        }
    }

    private static Store store() throws ReflectiveOperationException {
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return (Store) field.get(null);
    }
}
