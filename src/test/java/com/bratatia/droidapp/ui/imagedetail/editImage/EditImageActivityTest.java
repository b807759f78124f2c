/*
 * Tests the artwork editor against the test backend, opening it from the detail screen's uploader
 * menu. The helper edit walks that menu to EditImageActivity. The helper pick runs the category or
 * child picker the editor started, taps a row and feeds the picker's result back into the editor.
 * The main test edits every field and reads the values back from the server and from the reloaded
 * detail screen. The others check which picker an associate gets, that a viewer's save is refused,
 * and that a child without a class is sent to its profile first.
 */
package com.bratatia.droidapp.ui.imagedetail.editImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.imagedetail.DetailScreens;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.ui.upload.SelectCategoryActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    /** Opens the editor from the artwork's edit menu. */
    private EditImageActivity edit(ActivityController<ImageDetailActivity> detail) {
        // The current user must be the uploader, since only then is rl_round_icon_shape shown; the
        // editor is built from whatever intent the Edit menu item started.
        detail.get().findViewById(R.id.rl_round_icon_shape).performClick();
        DetailScreens.menu("Edit");
        return Robolectric.buildActivity(EditImageActivity.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
    }

    /** Runs a picker the editor started and hands its answer back, tapping the row at this position. */
    private void pick(EditImageActivity edit, Class<? extends Activity> type, int position) throws Exception {
        // The intent is peeked first so the for-result record stays queued. The get inside
        // receiveResult below consumes that same record, and it supplies the request code the
        // editor matches the result against.
        Intent started = shadowOf(edit).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, started).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_mutual_contact);
        // Waits until the picker's list holds a row at the wanted position, since its rows load
        // asynchronously.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > position);
        HomeScreens.row(list, position).performClick();
        // A tap on a row must finish the picker by itself, leaving its result intent ready to
        // forward.
        assertTrue(picker.isFinishing());
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void anArtworksTitleDescriptionCategoryAndArtistAreSavedAndReadBack() throws Exception {
        String parent = Backend.signUp(context, "PARENT");
        Backend.addChild(parent, "{\"fullName\":\"Kim\"}");
        String id = Backend.upload(parent, "Sun", null);
        ActivityController<ImageDetailActivity> detail = DetailScreens.open(parent, id);
        EditImageActivity edit = edit(detail);
        assertEquals("Sun", ((EditText) edit.findViewById(R.id.edt_title)).getText().toString());
        // The category first shows as stored, lower-case painting. Picking row 1 shows Drawings,
        // and saving then stores catId ContentCategory:::drawing on the server.
        assertEquals("painting", ((EditText) edit.findViewById(R.id.edt_category)).getText().toString());

        edit.findViewById(R.id.edt_category).performClick();
        pick(edit, SelectCategoryActivity.class, 1);
        assertEquals("Drawings", ((EditText) edit.findViewById(R.id.edt_category)).getText().toString());
        edit.findViewById(R.id.btn_add_child).performClick();
        // Row 0 is Kim, the only child this parent added.
        pick(edit, SelectChildActivity.class, 0);
        assertEquals("Kim", HomeScreens.text(edit.findViewById(R.id.rl_selected), R.id.txt_selected_child_name));
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Moon");
        ((EditText) edit.findViewById(R.id.edt_description)).setText("Blue night");
        // Saving finishes the editor with the Image edited toast, after which the server holds the
        // new description, category and creator.
        edit.findViewById(R.id.txt_next).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals("Image edited", ShadowToast.getTextOfLatestToast());

        JsonObject saved = Backend.call("GET", "api/content/details/" + id, parent, null).getAsJsonObject("result");
        assertEquals("Blue night", saved.get("description").getAsString());
        assertEquals("ContentCategory:::drawing", saved.get("catId").getAsString());
        assertEquals("Kim", saved.get("creatorName").getAsString());
        // Pausing and resuming the detail screen makes it fetch again, so the new title and artist
        // appear there too.
        detail.pause().resume();
        TestSupport.idleUntil(() -> "Moon".equals(DetailScreens.text(detail.get(), R.id.txt_image_title)));
        assertEquals("Kim", DetailScreens.text(detail.get(), R.id.txt_child_name));
    }

    @Test
    public void anAssociateWithoutAnOrganisationPicksFromTheSingleChildPicker() throws Exception {
        String associate = Backend.signUp(context, "ASSOCIATE");
        // The associate has no organisation, and the child button must start SelectChildActivity
        // for a result.
        EditImageActivity edit = edit(DetailScreens.open(associate, Backend.upload(associate, "Sun", null)));
        edit.findViewById(R.id.btn_add_child).performClick();
        assertEquals(SelectChildActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aViewerCannotSave() throws Exception {
        String id = Backend.upload(Backend.signUp(context, "PARENT"), "Sun", null);
        String viewer = Backend.signUp(context, "VIEWER");
        DetailScreens.as(viewer);
        // The editor is built straight from the contentID and title extras rather than through the
        // detail menu. Saving as a viewer shows a refusal dialog, its OK finishes the editor, and
        // the server's title stays Sun.
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, new Intent().putExtra("contentID", id).putExtra("title", "Sun")).setup().get();
        ((EditText) edit.findViewById(R.id.edt_title)).setText("Mine now");
        edit.findViewById(R.id.txt_next).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Viewers are, therefore, not allowed to upload"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeScreens.idle(0);
        assertTrue(edit.isFinishing());
        assertEquals("Sun", Backend.call("GET", "api/content/details/" + id, viewer, null).getAsJsonObject("result").get("title").getAsString());
    }

    @Test
    public void aChildWithoutAClassIsSentToItsProfileFirst() throws Exception {
        String child = Backend.signUp(context, "CHILD");
        // For a child account, opening the editor is enough to show the profile dialog before any
        // field is touched; its OK starts EditProfileActivity with userType Own.
        EditImageActivity edit = edit(DetailScreens.open(child, Backend.upload(child, "Sun", null)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please add your name and class to your profile before you upload.", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeScreens.idle(0);
        Intent profile = shadowOf(edit).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Own", profile.getStringExtra("userType"));
    }
}
