package com.bratatia.droidapp.configuration;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The manifest's application, which after each test cancels the requests still open: Robolectric's
 * main looper outlives the application, and an answer arriving late would reach the next test's
 * screens through it. robolectric.properties names this class.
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
    }
}
