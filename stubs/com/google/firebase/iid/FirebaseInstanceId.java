// Stand-in for Firebase Instance ID (the device's push identity): the token is made up on this
// device and replaced after the instance id is deleted.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }

    public synchronized String getToken() {
        if (token == null) token = "fcm-" + UUID.randomUUID();
        return token;
    }
}
