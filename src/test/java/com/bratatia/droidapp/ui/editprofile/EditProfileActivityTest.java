/*
 * Robolectric tests for EditProfileActivity, reached from the profile screen, run as a parent
 * named Ann unless a test signs up another account. They cover saving a name and bio, field checks
 * that keep an empty name, a short phone or a child with no class from being sent, a CHILD account
 * that must pick a class, a picture change and removal, and reopening the picture picker after
 * permissions are granted in the settings. Robolectric records started activities but does not
 * launch them, so the tests build each next screen from its intent and pass results back up with
 * receiveResult. choose stores the intent that opened the options screen in toOptions, and a later
 * receiveResult needs it. profile and classOf read the stored profile back from the server.
 */
package com.bratatia.droidapp.ui.editprofile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.error;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String me;
    /**
     * Set by choose; it must be called before this is used to return the options screen's result
     * to the edit screen.
     */
    private Intent toOptions;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        me = Backend.signUp(context, "PARENT");
        HomeScreens.name(me, "Ann");
    }

    @Test
    public void iEditMyNameAndBioAndTheProfileShowsThem() throws Exception {
        HomeActivity home = ProfileScreens.openProfile(context);
        home.findViewById(R.id.txt_edit_icon).performClick();
        // peek, unlike get, leaves the intent in the started-for-result queue.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).peekNextStartedActivityForResult().intent).setup().get();
        assertEquals("Ann", text(edit, R.id.edt_name));
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Ann Lee");
        ((EditText) edit.findViewById(R.id.edt_bio)).setText("I paint");
        edit.findViewById(R.id.btn_done).performClick();

        // Saving is asynchronous; the cached current user showing the new name means the save has
        // completed.
        TestSupport.idleUntil(() -> "Ann Lee".equals(FirebaseUserUtils.getCurrentUser(context).getFullName()));
        assertEquals("I paint", profile().get("shortBio").getAsString());
        assertEquals("Profile has been updated.", text(edit, android.support.design.R.id.snackbar_text));
        // The snackbar action is tapped before the edit screen's result goes back to home, which
        // then shows the new name and bio.
        edit.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ProfileScreens.returnResult(home, edit);
        assertEquals("Ann Lee", ((TextView) home.findViewById(R.id.txt_child_name)).getText().toString());
        assertEquals("I paint", ((TextView) home.findViewById(R.id.txt_short_bio)).getText().toString());
    }

    @Test
    public void anEmptyNameABadPhoneOrAChildWithoutAClassIsNotSent() throws Exception {
        // A child created with no class, so that editing this child later fails the class check.
        Backend.addChild(me, "{\"fullName\":\"Kid\",\"dob\":\"01/Jan/2015\"}");
        HomeActivity home = ProfileScreens.openProfile(context);
        home.findViewById(R.id.txt_edit_icon).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.edt_name)).setText("");
        ((EditText) edit.findViewById(R.id.edt_phone)).setText("12");
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals(context.getString(R.string.error_enter_name), error(edit, R.id.txt_input_name));
        assertEquals(context.getString(R.string.error_enter_valid_phone), error(edit, R.id.txt_input_phone));

        home.findViewById(R.id.ll_switch_child).performClick();
        SelectChildActivity select = ProfileScreens.picker(home, SelectChildActivity.class, 1);
        row(select.findViewById(R.id.rv_mutual_contact), 0).performClick();
        ProfileScreens.returnResult(home, select);
        // Waits until home has switched to the child, so the next edit screen opens for the child.
        TestSupport.idleUntil(() -> "Kid".equals(((TextView) home.findViewById(R.id.txt_child_name)).getText().toString()));
        home.findViewById(R.id.txt_edit_icon).performClick();
        EditProfileActivity child = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("Kid", text(child, R.id.edt_name));
        child.findViewById(R.id.btn_done).performClick();
        assertEquals(context.getString(R.string.error_select_class), error(child, R.id.txt_input_class));
        // After 500 ms the parent's name on the server is still Ann, which shows the empty-name
        // edit was never sent.
        HomeScreens.idle(500);
        assertEquals("Ann", profile().get("fullName").getAsString());
    }

    @Test
    public void aChildAccountOpenedFromTheEditLinkMustChooseItsClass() throws Exception {
        String child = Backend.signUp(context, "CHILD");
        HomeActivity home = HomeScreens.open();
        // The current user must be cached before sendToEditProfile, which starts a plain activity,
        // not one for a result.
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(context) != null);
        home.sendToEditProfile();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Kid");
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals(context.getString(R.string.error_select_class), error(edit, R.id.txt_input_class));

        ((Spinner) edit.findViewById(R.id.auto_child_class)).setSelection(6);
        edit.findViewById(R.id.btn_done).performClick();
        // classOf returns null until the server has the class, so this waits for the save.
        TestSupport.idleUntil(() -> "3".equals(classOf(child)));
        assertEquals("Kid", Backend.call("GET", "api/profile", child, null).getAsJsonObject("result").get("fullName").getAsString());
    }

    /**
     * Checked exceptions are wrapped in IllegalStateException so that classOf can be called inside
     * the lambda passed to idleUntil.
     */
    private static String classOf(String token) {
        try {
            JsonObject me = Backend.call("GET", "api/profile", token, null).getAsJsonObject("result");
            return me.has("classAttendedEnum") ? me.get("classAttendedEnum").getAsString() : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewPictureIsCroppedSquareAndUploadedAndCanBeRemoved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = ProfileScreens.openProfile(context);
        home.findViewById(R.id.txt_edit_icon).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Choosing the gallery makes the options screen start the crop screen, and the crop screen
        // starts the image picker.
        ChangeDpOptionActivity options = choose(edit, R.id.ll_gallery);
        Intent toCrop = shadowOf(options).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        // The picker is answered with a 60 by 40 PNG; the results then go back up through crop,
        // options and edit, each step by hand.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(60, 40)));
        shadowOf(options).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // toOptions is the intent choose recorded, so the edit screen receives the options result
        // as the answer to its own request.
        shadowOf(edit).receiveResult(toOptions, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

        TestSupport.idleUntil(() -> "Upload complete".equals(ShadowToast.getTextOfLatestToast()));
        BufferedImage uploaded = ImageIO.read(new URL(profile().get("profilePic").getAsString()));
        // A square crop of a 60 by 40 image keeps the shorter side, giving 40 by 40.
        assertEquals(40, uploaded.getWidth());
        assertEquals(40, uploaded.getHeight());

        ChangeDpOptionActivity again = choose(edit, R.id.ll_remove);
        // Remove also returns through the options screen, and the edit screen then asks for
        // confirmation in a dialog.
        shadowOf(edit).receiveResult(toOptions, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "Profile pic removed".equals(ShadowToast.getTextOfLatestToast()));
        // After removal the server profile has no profilePic field at all.
        assertNull(profile().get("profilePic"));
    }

    @Test
    public void permissionsGrantedInTheSettingsOpenThePicturePickerOnceOnReturn() throws Exception {
        HomeActivity home = ProfileScreens.openProfile(context);
        home.findViewById(R.id.txt_edit_icon).performClick();
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
        EditProfileActivity edit = controller.get();
        edit.findViewById(R.id.fab_change_dp).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        // Clears what was started so far, so the queue holds only what the denial leads to.
        shadowOf(edit).clearNextStartedActivities();
        int denied = PackageManager.PERMISSION_DENIED;
        // Denies all three requested permissions; the dialog that follows leads to the app's
        // settings page.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{denied, denied, denied});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

        // Granting them outside the app and then resuming, as on return from the settings, opens
        // the options screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        controller.pause().resume();
        assertEquals(ChangeDpOptionActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // A second resume starts nothing, so the picker opens only once after the return.
        controller.pause().resume();
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
    }

    /** Taps the change-picture button and then the given option. */
    private ChangeDpOptionActivity choose(EditProfileActivity edit, int option) {
        edit.findViewById(R.id.fab_change_dp).performClick();
        // Stored in the field, because the result has to be delivered against this same intent.
        toOptions = shadowOf(edit).getNextStartedActivityForResult().intent;
        ChangeDpOptionActivity options = Robolectric.buildActivity(ChangeDpOptionActivity.class, toOptions).setup().get();
        options.findViewById(option).performClick();
        return options;
    }

    private Uri picture(int width, int height) throws Exception {
        // Uses one fixed name in the cache directory, so each call overwrites the last picture.
        File file = new File(context.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private JsonObject profile() throws Exception {
        return Backend.call("GET", "api/profile", me, null).getAsJsonObject("result");
    }
}
