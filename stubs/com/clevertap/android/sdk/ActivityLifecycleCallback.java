// Stand-in for the CleverTap SDK (an analytics service): lifecycle tracking is not recorded.
package com.clevertap.android.sdk;

import android.app.Application;

public class ActivityLifecycleCallback {
    public static void register(Application application) {
    }
}
