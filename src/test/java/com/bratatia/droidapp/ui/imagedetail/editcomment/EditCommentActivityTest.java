/*
 * Tests editing one's own comment from the detail screen against the test backend. In setUp, one
 * parent uploads an artwork, then a second parent, me, comments Nice on it and opens the detail
 * screen. The helper edit opens EditCommentActivity from that comment's menu and checks it starts
 * filled with Nice. The tests save a changed comment and follow it back into the detail list, and
 * check that blank text is refused and that saving a comment deleted meanwhile is reported.
 */
package com.bratatia.droidapp.ui.imagedetail.editcomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.imagedetail.DetailScreens;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.commentRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCommentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String me;
    private String contentId;
    /**
     * Controller of the detail screen, kept so tests can feed it the editor's result and pause and
     * resume it.
     */
    private ActivityController<ImageDetailActivity> detail;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        contentId = Backend.upload(Backend.signUp(context, "PARENT"), "Sun", null);
        me = Backend.signUp(context, "PARENT");
        DetailScreens.comment(me, contentId, "Nice");
        detail = DetailScreens.open(me, contentId);
    }

    /** Opens the editor from the comment's menu. */
    private EditCommentActivity edit() {
        commentRow(detail.get(), 0).findViewById(R.id.txt_comment_menu).performClick();
        DetailScreens.menu("Edit");
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        EditCommentActivity editor = Robolectric.buildActivity(EditCommentActivity.class, intent).setup().get();
        assertEquals("Nice", ((EditText) editor.findViewById(R.id.edt_comment)).getText().toString());
        return editor;
    }

    @Test
    public void mySavedCommentReplacesTheOldOneInTheReloadedList() throws Exception {
        EditCommentActivity editor = edit();
        ((EditText) editor.findViewById(R.id.edt_comment)).setText("Very nice");
        editor.findViewById(R.id.txt_save).performClick();
        TestSupport.idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("Very nice", DetailScreens.comments(me, contentId).get(0).getAsJsonObject().get("data").getAsString());

        // Handing RESULT_OK back clears the comment list at once, to 0 rows. The reload after
        // pause and resume brings back one row with the saved text.
        shadowOf(detail.get()).receiveResult(shadowOf(detail.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(0, ((RecyclerView) detail.get().findViewById(R.id.rv_comments)).getAdapter().getItemCount());
        detail.pause().resume();
        TestSupport.idleUntil(() -> ((RecyclerView) detail.get().findViewById(R.id.rv_comments)).getAdapter().getItemCount() == 1);
        assertEquals("Very nice", text(commentRow(detail.get(), 0), R.id.txt_comment));
    }

    @Test
    public void aBlankCommentIsNotSavedAndAVanishedOneIsToldInAToast() throws Exception {
        EditCommentActivity editor = edit();
        ((EditText) editor.findViewById(R.id.edt_comment)).setText("  ");
        editor.findViewById(R.id.txt_save).performClick();
        // After a short idle the editor is still open, so the whitespace-only text was not saved.
        HomeScreens.idle(300);
        assertFalse(editor.isFinishing());

        String id = DetailScreens.comments(me, contentId).get(0).getAsJsonObject().get("id").getAsString();
        // The comment is removed on the server while the editor stays open; the next save must
        // then show a toast and leave the editor open.
        Backend.call("POST", "api/comments/delete/" + id, me, "\" \"");
        ((EditText) editor.findViewById(R.id.edt_comment)).setText("Still here?");
        editor.findViewById(R.id.txt_save).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The comment could not be found.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
