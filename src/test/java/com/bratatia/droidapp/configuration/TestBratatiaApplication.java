package com.bratatia.droidapp.configuration;

import android.view.WindowManagerGlobal;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's application, which after each test cancels the requests still open and closes the
 * windows left showing: Robolectric's main looper outlives the application, and a late answer, or a
 * late image load laying such a window out, would otherwise run in the next test's start.
 * robolectric.properties names this class.
 */
public class TestBratatiaApplication extends BratatiaApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppSingleton.getInstance(this).getRequestQueue().cancelAll(request -> true);
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(getMainLooper()).idle();
    }
}
