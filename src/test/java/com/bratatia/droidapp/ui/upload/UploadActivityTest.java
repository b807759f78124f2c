/*
 * Tests the upload form from each way in: the camera choice on the home tab, a gallery intent, a
 * picture shared from another app, and a plain intent. Together the tests check the child
 * preselected for the user, the order in which the form rejects missing fields, and which child
 * picker an associate gets. They also check the refusals for viewers and for children with an
 * unfinished profile, and where a share goes when nobody is fully signed in. Successful uploads
 * are followed to the backend by awaitArt, because the upload keeps running after next has opened
 * AddToCollectionActivity. The static helpers are package-visible and shared through this class.
 */
package com.bratatia.droidapp.ui.upload;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.login.LoginScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.login.prelogin.PreLoginActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.ui.upload.AddTo.AddToCollectionActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void aParentUploadsACameraPhotoForTheirChild() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        String childId = addChild(token, "Mira");
        HomeActivity home = HomeScreens.open();
        home.toggleBottomNavigation(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("CAMERA", open.getStringExtra("fab_input"));

        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, open).setup().get();
        // Mira, the only child, is preselected once the children load.
        TestSupport.idleUntil(() -> "Mira".equals(text(upload, R.id.txt_selected_child_name)));
        Intent camera = shadowOf(upload).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A photo is placed at the capture URI the camera intent names before the OK result is
        // delivered, as a camera would write it there.
        UploadScreens.photoAt(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        // No category click is needed here; the screen opened the category picker itself after the
        // photo arrived.
        pickFirstCategory(upload);
        ((EditText) upload.findViewById(R.id.edt_title)).setText("Sunset");
        ((EditText) upload.findViewById(R.id.edt_description)).setText("Crayons");
        Intent next = next(upload);
        assertEquals(AddToCollectionActivity.class.getName(), next.getComponent().getClassName());
        // The child's name travels to the next screen as childName.
        assertEquals("Mira", next.getStringExtra("childName"));
        JsonObject art = awaitArt(token, childId);
        assertEquals("Sunset", art.get("title").getAsString());
        assertEquals("Crayons", art.get("description").getAsString());
    }

    @Test
    public void theFormAsksForTitleThenCategoryThenChildThenImage() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, new Intent().putExtra("fab_input", "GALLERY")).setup().get();
        // Opening with GALLERY shows this toast under Robolectric. With no children yet, the
        // selected-child row ends up hidden.
        assertEquals(app.getString(R.string.unable_to_find_gallery), ShadowToast.getTextOfLatestToast());
        TestSupport.idleUntil(() -> upload.findViewById(R.id.rl_selected).getVisibility() == View.GONE);

        // Each tapNext returns the newest toast, so the order of these checks is the form's
        // validation order: title, then category, then child.
        assertEquals("Please add title", tapNext(upload));
        ((EditText) upload.findViewById(R.id.edt_title)).setText("Boat");
        assertEquals("Please Select Category", tapNext(upload));
        upload.findViewById(R.id.edt_category).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("id", "ContentCategory:::painting").putExtra("name", "Paintings"));
        assertEquals("Please Select Child", tapNext(upload));

        // A child is added only now, and the picker's result is faked with its id and name.
        String childId = addChild(token, "Ravi");
        upload.findViewById(R.id.btn_add_child).performClick();
        Intent child = shadowOf(upload).getNextStartedActivity();
        shadowOf(upload).receiveResult(child, Activity.RESULT_OK, new Intent().putExtra("id", childId).putExtra("name", "Ravi"));
        upload.findViewById(R.id.txt_next).performClick();
        // The missing-image toast only shows after idling, so it is awaited rather than read at
        // once.
        TestSupport.idleUntil(() -> "Upload image is emplty, please select agian".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Upload image is emplty, please select agian", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAssociateWithoutAnOrganisationPicksFromTheSingleChildPicker() throws Exception {
        Backend.signUp(app, "ASSOCIATE");
        UploadScreens.cacheUser();
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, new Intent()).setup().get();
        upload.findViewById(R.id.btn_add_child).performClick();
        // From the add-child button, an associate account gets SelectChildActivity.
        assertEquals(SelectChildActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewersMayNotUploadAndChildrenMustCompleteTheirProfileFirst() throws Exception {
        Backend.signUp(app, "VIEWER");
        UploadScreens.cacheUser();
        UploadActivity viewer = Robolectric.buildActivity(UploadActivity.class, new Intent()).setup().get();
        // A viewer is refused on next with a dialog whose positive button closes the screen.
        viewer.findViewById(R.id.txt_next).performClick();
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(refusal).contains("Viewers are, therefore, not allowed to upload"));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(viewer::isFinishing);
        assertTrue(viewer.isFinishing());

        Backend.signUp(app, "CHILD");
        UploadScreens.cacheUser();
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);
        // A child account sharing a picture is first asked to update its profile, using the
        // message from remote config; accepting opens EditProfileActivity.
        UploadActivity child = Robolectric.buildActivity(UploadActivity.class, UploadScreens.share(UploadScreens.picture("shared.jpg"))).setup().get();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("profile_update_alert_msg_upload"), message(update));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(EditProfileActivity.class.getName(), LoginScreens.started(child).getComponent().getClassName());
    }

    @Test
    public void anImageSharedFromAnotherAppBecomesANewUpload() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        String childId = addChild(token, "Noor");
        UploadScreens.cacheUser();
        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);

        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, UploadScreens.share(UploadScreens.picture("kite.jpg"))).setup().get();
        // Noor, the only child, must be selected before the form is filled.
        TestSupport.idleUntil(() -> "Noor".equals(text(upload, R.id.txt_selected_child_name)));
        upload.findViewById(R.id.edt_category).performClick();
        pickFirstCategory(upload);
        ((EditText) upload.findViewById(R.id.edt_title)).setText("Kite");
        assertEquals(AddToCollectionActivity.class.getName(), next(upload).getComponent().getClassName());
        assertEquals("Kite", awaitArt(token, childId).get("title").getAsString());
    }

    @Test
    public void aShareIsRoutedLikeTheSplashUnlessSignedIn() throws Exception {
        // Each stage builds on the last: signed out, then a half-signed-up Firebase user, then
        // that user with account-type cleared, which must end signed out.
        FirebaseAuth.getInstance().signOut();
        assertEquals(PreLoginActivity.class.getName(), shareRoute());
        assertNotEquals(0L, SharedPrefsUtils.getLongPreference(app, "showNotificationTime", 0L));

        SharedPrefsUtils.setBooleanPreference(app, "isFirstLaunch", false);
        TestSupport.await(FirebaseAuth.getInstance().createUserWithEmailAndPassword("half" + System.nanoTime() + "@mail.example", "password1"));
        FirebaseUserUtils.saveSignUpAccountType(app, com.bratatia.droidapp.enums.AccountType.PARENT);
        assertEquals(PreLoginActivity.class.getName(), shareRoute());
        assertTrue(FirebaseUserUtils.isFirebaseLoggedIn());

        SharedPrefsUtils.setStringPreference(app, "account-type", null);
        assertEquals(PreLoginActivity.class.getName(), shareRoute());
        assertFalse(FirebaseUserUtils.isFirebaseLoggedIn());
    }

    private String shareRoute() throws Exception {
        // Only create runs, because a share without a full sign-in finishes the screen in onCreate
        // and the started screen can be read at once.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, UploadScreens.share(UploadScreens.picture("s.jpg"))).create().get();
        assertTrue(upload.isFinishing());
        return shadowOf(upload).getNextStartedActivity().getComponent().getClassName();
    }

    static String addChild(String token, String name) throws Exception {
        // Builds the child JSON with a fixed class and date of birth, and returns the id
        // Backend.addChild gives back.
        return Backend.addChild(token, "{\"fullName\":\"" + name + "\",\"classAttended\":\"3\",\"dob\":\"2015-01-01\"}");
    }

    /** Chooses the first category in the picker the screen opened. */
    static void pickFirstCategory(UploadActivity upload) throws InterruptedException {
        Intent pick = shadowOf(upload).getNextStartedActivity();
        SelectCategoryActivity categories = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        RecyclerView list = categories.findViewById(R.id.rv_mutual_contact);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        HomeScreens.row(list, 0).performClick();
        // The picker's own result intent, carrying the id and name set by the chosen row, is
        // handed back to the upload screen as an OK result.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
    }

    /** Taps next and returns the screen opened once the upload has started. */
    static Intent next(UploadActivity upload) throws InterruptedException {
        upload.findViewById(R.id.txt_next).performClick();
        return LoginScreens.started(upload);
    }

    private static String tapNext(UploadActivity upload) {
        upload.findViewById(R.id.txt_next).performClick();
        // If this tap shows no toast, the text of the previous one is returned.
        return ShadowToast.getTextOfLatestToast();
    }

    static String message(AlertDialog dialog) {
        // Reads the dialog's body through the platform's message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The newest artwork in the child's gallery, once the background upload has reached the server. */
    static JsonObject awaitArt(String token, String childId) throws Exception {
        String path = "api/content/child?id=" + childId + "&detailed=true";
        // Backend errors count as not ready, so polling continues until the child's gallery has at
        // least one match.
        TestSupport.idleUntil(() -> {
            try {
                return Backend.call("GET", path, token, null).getAsJsonObject("result").getAsJsonArray("matches").size() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        // The gallery is read again after the wait, and its first match is returned.
        return Backend.call("GET", path, token, null).getAsJsonObject("result").getAsJsonArray("matches").get(0).getAsJsonObject();
    }
}
