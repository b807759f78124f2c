/*
 * Drives AppController against the in-process test backend and checks what reaches its ICallback.
 * The cases are a not-found failure, a retry after the stored token has expired, a failure that
 * follows such a retry, and silence for a caller whose lifecycle is below STARTED. Each test hands
 * a Result to one controller call, then runs the main looper through Result.await until
 * getResponse or onFailure sets its done flag. setUp points the app at its own database, starts
 * the backend and signs up a PARENT user, whose id and token the tests then read and replace.
 */
package com.bratatia.droidapp.repositories;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;

import com.android.volley.VolleyError;
import com.bratatia.backend.AuthTokens;
import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResult;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
        Backend.start();
        Backend.signUp(context, "PARENT");
    }

    @Test
    public void aFailedOutcomeReachesOnFailureWithItsMessage() throws Exception {
        Result<ImageDetailResult> detail = new Result<>();
        // The key k-missing appended to the image-details URL names no item on the backend, so the
        // call should end in onFailure.
        new AppController(context).getImageDetail(AppConstants.API.ImageDetails() + "k-missing", detail);
        detail.await();
        // A failure leaves value at null, since only getResponse sets it.
        assertNull(detail.value.get());
        assertEquals("The %s could not be found.", ParseNetworkErrors.parseVolleyError(detail.error.get()));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        String uid = FirebaseUserUtils.getFirebaseUserId();
        // A token for the same user whose last argument is currentTimeMillis()/1000 - 60, a time
        // in seconds one minute before now, so it is already expired when the request goes out.
        String expired = AuthTokens.mint(uid, null, null, "password", System.currentTimeMillis() / 1000 - 60);
        FirebaseUserUtils.saveUserToken(context, expired);

        Result<com.bratatia.droidapp.networking.responseobj.PrefResponse.Prefs> prefs = new Result<>();
        new AppController(context).getPref(prefs);

        // An answer at all shows the request was sent again; the stored token having changed shows
        // the refresh saved its new token.
        assertTrue(prefs.await() != null);
        assertNotEquals(expired, FirebaseUserUtils.getUserToken(context));
    }

    @Test
    public void aFailureAfterATokenRefreshStillReachesTheCaller() throws Exception {
        String uid = FirebaseUserUtils.getFirebaseUserId();
        FirebaseUserUtils.saveUserToken(context, AuthTokens.mint(uid, null, null, "password", System.currentTimeMillis() / 1000 - 60));

        Result<ImageDetailResult> detail = new Result<>();
        // Same expired token, but the retried request asks for a missing item, so the failure must
        // still pass through the refresh path to onFailure.
        new AppController(context).getImageDetail(AppConstants.API.ImageDetails() + "k-missing", detail);

        detail.await();
        assertEquals("The %s could not be found.", ParseNetworkErrors.parseVolleyError(detail.error.get()));
    }

    @Test
    public void aCallerBelowStartedHearsNothing() throws Exception {
        LifecycleOwner owner = () -> null;
        LifecycleRegistry stopped = new LifecycleRegistry(owner);
        // CREATED is below STARTED, so the controller built with this registry should drop its
        // answer.
        stopped.markState(Lifecycle.State.CREATED);
        Result<com.bratatia.droidapp.networking.responseobj.PrefResponse.Prefs> gated = new Result<>();
        Result<com.bratatia.droidapp.networking.responseobj.PrefResponse.Prefs> open = new Result<>();

        new AppController(context, stopped).getPref(gated);
        // An ungated twin of the same request; once it has answered, the gated one has had the
        // same chance to finish.
        new AppController(context).getPref(open);
        open.await();

        // Runs the looper a further 500 ms, so any late delivery to the gated callback would show
        // up before the check.
        long end = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(gated.done());
    }

    /** Collects one callback answer while the main looper runs. */
    static class Result<T> implements ICallback<T> {
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        /**
         * Volatile so a write from another thread is seen by the polling in await; either callback
         * sets it, so it marks an answer of any kind.
         */
        private volatile boolean done;

        @Override
        public void getResponse(T obj) {
            value.set(obj);
            done = true;
        }

        @Override
        public void onFailure(VolleyError e) {
            error.set(e);
            done = true;
        }

        boolean done() {
            return done;
        }

        /**
         * Idles the main looper until an answer arrives, fails with "no answer" if idleUntil
         * returns without one, and returns the response value, which is null after a failure.
         */
        T await() throws InterruptedException {
            TestSupport.idleUntil(this::done);
            assertTrue("no answer", done);
            return value.get();
        }
    }
}
