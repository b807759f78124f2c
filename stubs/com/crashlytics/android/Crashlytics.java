// Stand-in for Crashlytics (crash reporting, not served): keeps the user id in the log only.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void setUserIdentifier(String identifier) {
        Log.d("Crashlytics", "user " + identifier);
    }
}
