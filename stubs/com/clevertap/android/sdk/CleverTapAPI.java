// Stand-in for the CleverTap SDK (an analytics service): events are written to the log only.
package com.clevertap.android.sdk;

import android.content.Context;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

import java.util.Map;

public class CleverTapAPI {
    private static final CleverTapAPI INSTANCE = new CleverTapAPI();
    public final EventHandler event = new EventHandler();

    public static void changeCredentials(String accountId, String token) {
    }

    public static CleverTapAPI getInstance(Context context)
            throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        return INSTANCE;
    }

    public static class EventHandler {
        public void push(String eventName, Map<String, Object> properties) {
            // Only writes the event to the log; the real CleverTap SDK queues it for sending.
            Log.d("CleverTap", eventName + " " + properties);
        }
    }
}
