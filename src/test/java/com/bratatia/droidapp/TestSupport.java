package com.bratatia.droidapp;

import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Test helpers. Robolectric makes a new application for every test, but LocalStorageUtil keeps the
 * DaoSession of the first one in a static final field, so each test points it at its own.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void useThisApplicationsDatabase() throws Exception {
        Field field = LocalStorageUtil.class.getDeclaredField("session");
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
                BratatiaApplication.getInstance().getDaoSession());
        forgetLibraryCaches();
    }

    /** The result of a task, once the main looper has let it complete. */
    public static <T> T await(com.google.android.gms.tasks.Task<T> task) throws InterruptedException {
        idleUntil(task::isComplete);
        return task.getResult();
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded machine answers slowly). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The intent of the next service that the app started of that class, named or matched by the
     * manifest's intent filters, once there is one (it fails if none comes); those started before
     * it are passed over (a first home start also asks for the push token, whose refresh is a
     * service).
     */
    public static android.content.Intent startedService(Class<? extends android.app.Service> type) throws InterruptedException {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent[] found = new android.content.Intent[1];
        idleUntil(() -> {
            for (android.content.Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                android.content.pm.ResolveInfo service = app.getPackageManager().resolveService(next, 0);
                if (service != null && type.getName().equals(service.serviceInfo.name)) found[0] = next;
            }
            return found[0] != null;
        });
        if (found[0] == null) throw new AssertionError("the app started no " + type.getSimpleName());
        return found[0];
    }

    /**
     * Runs the action, then the main looper until the app has had an answer to every request that it
     * sent since (one pick in a picker may send several, and a late answer lands on the next pick).
     */
    public static void idleUntilAnswered(Runnable action) throws InterruptedException {
        com.android.volley.RequestQueue queue = AppSingleton
                .getInstance(BratatiaApplication.getInstance()).getRequestQueue();
        java.util.Set<Object> open = java.util.concurrent.ConcurrentHashMap.newKeySet();
        com.android.volley.RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) open.add(request);
            else if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(request);
        };
        queue.addRequestEventListener(listener);
        try {
            action.run();
            idleUntil(open::isEmpty);
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    /** The Facebook app installed: the share dialog hands its posts to it. */
    public static void installFacebook() {
        android.content.pm.PackageInfo facebook = new android.content.pm.PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(BratatiaApplication.getInstance().getPackageManager()).installPackage(facebook);
    }

    /**
     * FileProvider keeps the roots it has read in a static cache, while Robolectric gives every test
     * its own storage folder: a test that shares a file forgets the roots of the tests before it.
     */
    private static void forgetFileProviderRoots() throws Exception {
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Also Glide keeps its disk cache folder, of the first test's application, in a static field, and
     * AppSingleton its request queue, bound to the application that first asked for it: the old
     * queue's threads are stopped and the next call makes a queue for this test's application.
     */
    private static void forgetLibraryCaches() throws Exception {
        forgetFileProviderRoots();
        Field singleton = AppSingleton.class.getDeclaredField("mAppSingletonInstance");
        singleton.setAccessible(true);
        AppSingleton old = (AppSingleton) singleton.get(null);
        if (old != null) {
            old.getRequestQueue().stop();
            singleton.set(null, null);
        }
        java.lang.reflect.Method glide = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        glide.setAccessible(true);
        glide.invoke(null);
    }
}
