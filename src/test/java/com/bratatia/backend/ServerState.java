package com.bratatia.backend;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the backend replacement keeps but serves back to no one (push registrations, reported
 * locations, raised flags), and the passing of time for an artwork.
 */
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

    /** The flags raised, as "kind target reason" (unchecked, to be polled in a condition). */
    public static List<String> flags() {
        Store s;
        try {
            s = store();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        List<String> l = new ArrayList<>();
        synchronized (s) {
            for (Store.Flag f : s.flags.values()) l.add(f.kind + " " + f.targetId + " " + f.reason);
        }
        return l;
    }

    /** Makes an artwork as many days older, as if it had been uploaded earlier. */
    public static void backdate(String contentId, int days) throws ReflectiveOperationException {
        Store s = store();
        synchronized (s) {
            s.contents.get(contentId).dateCreated -= days * Store.DAY;
        }
    }

    private static Store store() throws ReflectiveOperationException {
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return (Store) field.get(null);
    }
}
