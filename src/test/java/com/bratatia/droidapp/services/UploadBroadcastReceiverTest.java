/*
 * Robolectric tests for how the app finishes an upload and how it reacts to a failed-upload
 * broadcast, checked against the live backend that the Backend helpers call. Before each test the
 * app is pointed at its own database and the backend is reset. The first test has an ORG account
 * share a picture into UploadActivity, answer the category picker, set a title and tap next. It
 * then waits for the completion toast and checks the home intent, the empty local upload table and
 * the title the server lists. The second test uses failed to broadcast an error for a PARENT
 * account and then for a SCHOOL account, and expects a retry screen only for the school.
 */
package com.bratatia.droidapp.services;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;
import com.bratatia.droidapp.ui.RetryUploadActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadActivity;
import com.bratatia.droidapp.ui.upload.UploadScreens;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadBroadcastReceiverTest {

    /**
     * Compared with equals, so the app's toast must match this text word for word, or the wait
     * below never succeeds.
     */
    private static final String DONE = "Upload complete, it will added into your profile gallery soon.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
        HomeScreens.freshBackend();
    }

    @Test
    public void anOrgsUploadFinishesInTheBackgroundWithAToast() throws Exception {
        // The returned token is used later to query the server as this same user.
        String token = Backend.signUp(app, "ORG");
        UploadScreens.cacheUser();
        // Set before the activity is built, so the activity sees a launch that is not the first.
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);
        // setup() takes the activity through create, start and resume, with the shared picture as
        // its starting intent.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, UploadScreens.share(UploadScreens.picture("mural.jpg"))).setup().get();
        upload.findViewById(R.id.edt_category).performClick();
        // Robolectric only records the picker that the tap started, so its result is delivered by
        // hand: code -1 (Activity.RESULT_OK) with the id and name of the Paintings category.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), -1,
                new Intent().putExtra("id", "ContentCategory:::painting").putExtra("name", "Paintings"));
        ((EditText) upload.findViewById(R.id.edt_title)).setText("Mural");
        // Tapping next starts the upload, which then runs in the background.
        upload.findViewById(R.id.txt_next).performClick();

        // The upload finishes asynchronously, so the looper is idled until the completion toast
        // appears.
        TestSupport.idleUntil(() -> DONE.equals(ShadowToast.getTextOfLatestToast()));
        Intent home = shadowOf(upload).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ProfileFragment", home.getStringExtra("fragmentName"));
        assertTrue(upload.isFinishing());
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        // Once the upload has gone through, no UploadImage row is left behind for a later retry.
        assertTrue(LocalStorageUtil.getAll(new UploadImage()).isEmpty());
        String me = HomeScreens.id(token);
        // Reads the first match that the server lists for this user, which is the only content
        // this user has uploaded.
        assertEquals("Mural", Backend.call("GET", "api/content/principal?id=" + me, token, null).getAsJsonObject("result")
                .getAsJsonArray("matches").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void aFailedUploadOffersARetryToOrgAccountsOnly() throws Exception {
        Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        failed(41);
        // Null on the application's shadow means the receiver started nothing for the parent.
        assertNull(shadowOf(app).getNextStartedActivity());

        Backend.signUp(app, "SCHOOL");
        UploadScreens.cacheUser();
        failed(42);
        Intent retry = shadowOf(app).getNextStartedActivity();
        assertEquals(RetryUploadActivity.class.getName(), retry.getComponent().getClassName());
        // The id is broadcast as the int 42 but reaches the retry screen as the string "42".
        assertEquals("42", retry.getStringExtra("uploadID"));
    }

    /** What the upload library broadcasts when an upload fails. */
    private void failed(int uploadId) {
        // setPackage limits delivery to this app's receivers, in the form the upload library uses
        // for its own broadcasts.
        app.sendBroadcast(new Intent(UploadManagerBroadcastReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra("id", uploadId).putExtra("status", "error").putExtra("exception", new IOException("offline")));
        // The broadcast is delivered through the main looper, so idling it runs the receiver
        // before the caller checks which activities were started.
        shadowOf(getMainLooper()).idle();
    }
}
