/*
 * Tests the screen that adds a new upload to a collection and a competition while the upload
 * itself runs in the background. The screen learns about the upload only through broadcasts of the
 * upload library's action, which uploadStatus sends and flushes on the main looper, so a test can
 * play progress, error and completion in any order. The back arrow must stay hidden until the
 * upload fails. Finish must wait behind a dialog that cannot be cancelled until completion, then
 * open home. A collection chosen before completion must receive the artwork whose contentId the
 * completion response names. Opening the screen twice must not repeat cached collections.
 */
package com.bratatia.droidapp.ui.upload.AddTo;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.login.LoginScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadActivity;
import com.bratatia.droidapp.ui.upload.UploadScreens;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.gson.JsonArray;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddToCollectionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Every test starts with this application's database and a fresh backend.
        TestSupport.useThisApplicationsDatabase();
        HomeScreens.freshBackend();
    }

    /**
     * On a device the upload outlasts the opening of this screen; here it would not, so the screen
     * is opened (and listening) before next starts the upload.
     */
    @Test
    public void theNewUploadJoinsTheChosenCollectionAndCompetitionOnceUploaded() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        Backend.addChild(token, "{\"fullName\":\"Mira\",\"classAttended\":\"3\",\"dob\":\"2015-01-01\"}");
        UploadScreens.cacheUser();
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);
        // Sharing moon.jpg opens the upload screen with a picture already chosen.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, UploadScreens.share(UploadScreens.picture("moon.jpg"))).setup().get();
        // The shared picture opens the category picker by itself, as a picked one does.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), -1,
                new Intent().putExtra("id", "ContentCategory:::painting").putExtra("name", "Paintings"));
        ((EditText) upload.findViewById(R.id.edt_title)).setText("Moon");

        AddToCollectionActivity addTo = open();
        RecyclerView collections = addTo.findViewById(R.id.rv_select_collection);
        RecyclerView competitions = addTo.findViewById(R.id.rv_select_competition);
        TestSupport.idleUntil(() -> collections.getAdapter().getItemCount() > 0 && competitions.getAdapter().getItemCount() > 0);
        // Each choice is made by clicking the row's rl_root view, taking the first collection and
        // the first competition.
        HomeScreens.row(collections, 0).findViewById(R.id.rl_root).performClick();
        HomeScreens.row(competitions, 0).findViewById(R.id.rl_root).performClick();

        upload.findViewById(R.id.txt_next).performClick();
        // The started screen is checked only after the toast reports the upload complete.
        TestSupport.idleUntil(() -> "Upload complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AddToCollectionActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        addTo.findViewById(R.id.txt_finish).performClick();
        // LoginScreens.started gives the screen opened by finish, which must be home on its
        // ProfileFragment.
        Intent home = LoginScreens.started(addTo);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ProfileFragment", home.getStringExtra("fragmentName"));
        // The new title must be the first match in both the family collection and the competition,
        // showing that both choices were applied.
        assertEquals("Moon", title(Backend.call("GET", "api/discover/challenge-items/my-family", token, null).getAsJsonObject("result").getAsJsonArray("matches")));
        assertEquals("Moon", title(Backend.call("GET", "api/content/competition/comp-space", token, null).getAsJsonObject("result").getAsJsonArray("matches")));
    }

    @Test
    public void openedAgainItShowsEachCachedCollectionOnce() throws Exception {
        Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        // Collection row counts from two openings; equal, nonzero counts mean the cached
        // collections were not added twice.
        int[] shown = new int[2];
        for (int i = 0; i < 2; i++) {
            AddToCollectionActivity[] addTo = new AddToCollectionActivity[1];
            // The one-element array lets the lambda pass the opened screen out, since a lambda
            // cannot assign a plain local variable.
            TestSupport.idleUntilAnswered(() -> addTo[0] = open());
            shown[i] = ((RecyclerView) addTo[0].findViewById(R.id.rv_select_collection)).getAdapter().getItemCount();
        }
        assertTrue(shown[0] > 0);
        assertEquals(shown[0], shown[1]);
    }

    @Test
    public void backIsLockedUntilTheUploadFailsAndFinishWaitsForTheUpload() throws Exception {
        Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        AddToCollectionActivity failed = open();
        // Before any status arrives, the back arrow is hidden.
        assertEquals(View.GONE, failed.findViewById(R.id.img_back_arrow).getVisibility());
        uploadStatus(new Intent().putExtra("status", "progress").putExtra("progress", 30));
        // While the upload is at 30 percent, back does nothing.
        failed.onBackPressed();
        assertFalse(failed.isFinishing());
        // An error carrying an IOException must show the network failure message from remote
        // config, after which the back arrow closes the screen.
        uploadStatus(new Intent().putExtra("status", "error").putExtra("exception", new IOException("offline")));
        assertEquals(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("upload_fail_error_msg_network"), ShadowToast.getTextOfLatestToast());
        failed.findViewById(R.id.img_back_arrow).performClick();
        assertTrue(failed.isFinishing());

        AddToCollectionActivity waiting = open();
        uploadStatus(new Intent().putExtra("status", "progress").putExtra("progress", 30));
        waiting.findViewById(R.id.txt_finish).performClick();
        // Finish during progress shows a dialog that cannot be cancelled and starts no screen yet.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertNull(shadowOf(waiting).peekNextStartedActivity());
        uploadStatus(new Intent().putExtra("status", "progress").putExtra("progress", 100));
        // A completed status with code 200 and a contentId in the response releases the wait: the
        // Finished toast shows and home opens.
        uploadStatus(new Intent().putExtra("status", "completed").putExtra("code", 200).putExtra("response", "{\"result\":{\"contentId\":\"k1\"}}"));
        assertEquals("Finished", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(waiting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCollectionPickedBeforeTheUploadEndsGetsTheArtworkOnceFinishedUploading() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        // The artwork already exists on the backend, so the completion broadcast below can name
        // its real id.
        String id = Backend.upload(token, "Moon", null);
        AddToCollectionActivity addTo = open();
        RecyclerView collections = addTo.findViewById(R.id.rv_select_collection);
        TestSupport.idleUntil(() -> collections.getAdapter().getItemCount() > 0);
        HomeScreens.row(collections, 0).findViewById(R.id.rl_root).performClick();
        uploadStatus(new Intent().putExtra("status", "progress").putExtra("progress", 30));
        addTo.findViewById(R.id.txt_finish).performClick();
        // Because the response names that real id, the collection chosen earlier is applied to
        // this artwork once the upload completes.
        uploadStatus(new Intent().putExtra("status", "completed").putExtra("code", 200).putExtra("response", "{\"result\":{\"contentId\":\"" + id + "\"}}"));
        TestSupport.idleUntil(addTo::isFinishing);
        assertEquals("Moon", title(Backend.call("GET", "api/discover/challenge-items/my-family", token, null).getAsJsonObject("result").getAsJsonArray("matches")));
    }

    /**
     * Opens the screen with from set to 0, an imageID of a single space, and Mira as the child
     * name.
     */
    private AddToCollectionActivity open() {
        return Robolectric.buildActivity(AddToCollectionActivity.class,
                new Intent().putExtra("from", 0).putExtra("imageID", " ").putExtra("childName", "Mira")).setup().get();
    }

    /** What the upload library broadcasts about upload 7. */
    private void uploadStatus(Intent status) {
        // Each status goes out as a broadcast limited to this package with upload id 7. Idling the
        // main looper afterwards delivers it before the caller's next assertion.
        app.sendBroadcast(status.setAction(UploadManagerBroadcastReceiver.ACTION).setPackage(app.getPackageName()).putExtra("id", 7));
        shadowOf(getMainLooper()).idle();
    }

    private static String title(JsonArray matches) {
        // Title of the first match; the call throws if matches is empty.
        return matches.get(0).getAsJsonObject().get("title").getAsString();
    }
}
