/*
 * Covers the push-token lifecycle. MyFirebaseInstanceIDService stores a new token under regId in
 * the ah_firebase preferences, subscribes to five topics and registers the token for the signed-in
 * profile on the backend. Logging out runs DeleteTokenService and a refresh, and the successor
 * token is registered through GCMNetworkService after the next sign-in. Offline, the token is
 * stored but topics and registration wait for the one-off GCMNetworkService task. Robolectric only
 * records started services, so run builds each one from the intent the app started and waits until
 * it calls stopSelf.
 */
package com.bratatia.droidapp.services;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;

import com.bratatia.backend.ServerState;
import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.login.LoginScreens;
import com.bratatia.droidapp.ui.upload.UploadScreens;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        // UploadScreens.topics() holds the topics subscribed so far; clearing it lets each test
        // see only its own subscriptions.
        UploadScreens.topics().clear();
        // A fresh install: the app has had no push token yet.
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }

    @Test
    public void theTokenOfASignedInDeviceIsSubscribedAndRegisteredAndAfterALogOutItsSuccessor() throws Exception {
        String email = LoginScreens.newEmail();
        String me = HomeScreens.id(Backend.signUp(app, "PARENT", email));
        HomeActivity home = HomeScreens.open();
        run(MyFirebaseInstanceIDService.class);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(UploadScreens.topics().containsAll(Arrays.asList("global", "broadcast", "activity", "announcements", "suggestions")));
        // Registration goes over the network, so the test polls the backend before asserting.
        TestSupport.idleUntil(() -> registered(me, token));
        assertTrue(registered(me, token));

        // Logging out drops the token; its successor is kept at once and registered at the next sign-in.
        // The other topics are subscribed the first time only; later they follow the settings.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("activity");
        home.toggleDrawer();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The logout starts DeleteTokenService, which drops the token; the refresh started after
        // it then stores the successor.
        run(DeleteTokenService.class);
        run(MyFirebaseInstanceIDService.class);
        String next = app.getSharedPreferences("ah_firebase", 0).getString("regId", null);
        assertNotEquals(token, next);
        Backend.signUpOrIn(app, "PARENT", email);
        HomeScreens.open();
        // After the sign-in home has started the GCM task, which registers the stored successor.
        run(GCMNetworkService.class);
        TestSupport.idleUntil(() -> registered(me, next));
        assertTrue(registered(me, next));
        assertFalse(UploadScreens.topics().contains("activity"));
    }

    @Test
    public void offlineTheTokenWaitsForTheOneOffTask() throws Exception {
        String me = HomeScreens.id(Backend.signUp(app, "PARENT"));
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline to the service.
        shadowOf(network).setActiveNetworkInfo(null);
        // Built directly rather than from an intent the app started, since the test triggers this
        // refresh itself.
        run(Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1).get());
        String token = app.getSharedPreferences("ah_firebase", 0).getString("regId", null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        // Offline nothing is subscribed, though the token is already stored.
        assertTrue(UploadScreens.topics().isEmpty());

        // Without Play services here the refresh schedules nothing; home, opened offline, schedules the
        // one-off task, which GCM Network Manager runs once the device is connected again.
        HomeScreens.open();
        shadowOf(network).setActiveNetworkInfo(online);
        // The connectivity broadcast announces the network is back, after which the one-off task
        // is run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(GCMNetworkService.class);
        assertTrue(UploadScreens.topics().containsAll(Arrays.asList("global", "broadcast", "activity", "announcements", "suggestions")));
        TestSupport.idleUntil(() -> registered(me, token));
        assertTrue(registered(me, token));
    }

    /** Runs the next service of that class that the app started, as the system would, until its worker has finished. */
    private static void run(Class<? extends Service> type) throws InterruptedException {
        // Takes the intent of the next started service of that class, so the app must have started
        // one.
        run(Robolectric.buildService(type, TestSupport.startedService(type)).create().startCommand(0, 1).get());
    }

    /** Waits until the service's worker has finished. */
    private static void run(Service service) throws InterruptedException {
        // A stopSelf id of 0 means the service has not yet stopped itself.
        TestSupport.idleUntil(() -> shadowOf(service).getStopSelfId() != 0);
    }

    private static boolean registered(String profileId, String token) {
        try {
            // A reflection failure is rethrown unchecked, so the lambdas passed to idleUntil need
            // not handle it.
            return ServerState.pushTokens(profileId).containsValue(token);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
