/*
 * Exercises the child pickers that the upload screen opens for different account types. A school
 * account gets the multi-select picker, whose select-all box takes up to fifty pupils of a
 * section. The upload screen then shows a multiple-selection label, and a review screen lists the
 * chosen pupils, lets one be removed, and returns the rest as ids and a Childs list. A parent
 * account gets the single-child picker without its own-profile row, and the picked child's name
 * lands on the upload screen. Both tests reach the upload screen through openUpload, which follows
 * the home screen's upload tab and gallery choice.
 */
package com.bratatia.droidapp.ui.selectchild.multichildselect;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.selectchild.selectedchildlist.SelectedChildListActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.ui.upload.UploadActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMultipleChildActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void aSchoolSelectsAllPupilsOfASectionUpToTheLimitAndReviewsThem() throws Exception {
        String school = Backend.signUp(context, "SCHOOL");
        // Adds Kid 10 through Kid 60, fifty-one pupils in one class and section, one more than the
        // limit of 50 that the select-all label announces.
        for (int i = 10; i < 61; i++)
            Backend.addChild(school, "{\"fullName\":\"Kid " + i + "\",\"classAttended\":\"3\",\"section\":\"B\",\"phoneNum\":\"1555010" + i + "00\"}");
        // Al shares the class but not the section, so the section filter has a row to remove.
        Backend.addChild(school, "{\"fullName\":\"Al\",\"classAttended\":\"3\",\"section\":\"A\",\"phoneNum\":\"15550100000\"}");
        UploadActivity upload = openUpload();
        TestSupport.idleUntil(() -> "A,B".equals(SharedPrefsUtils.getStringPreference(context, "schoolSections")));
        upload.findViewById(R.id.btn_add_child).performClick();
        SelectMultipleChildActivity picker = ProfileScreens.picker(upload, SelectMultipleChildActivity.class, 0);
        CheckBox all = picker.findViewById(R.id.checkbox_select_all);
        assertEquals("Select All (Max 50)", all.getText().toString());

        RecyclerView list = picker.findViewById(R.id.rv_mutual_contact);
        SelectMultipleChildAdapter adapter = (SelectMultipleChildAdapter) list.getAdapter();
        ProfileScreens.select(picker, R.id.auto_child_class, 6);
        // After the class choice the adapter holds 20 rows even though 52 pupils share that class,
        // so not every match is loaded at once.
        TestSupport.idleUntil(() -> adapter.getItemCount() == 20);
        assertEquals("Al", adapter.getItem(0).getName());
        ProfileScreens.select(picker, R.id.auto_child_section, 2);
        // The count stays at 20 across the section change, so the wait also checks the first row
        // to see that the list was replaced.
        TestSupport.idleUntil(() -> adapter.getItemCount() == 20 && "Kid 10".equals(adapter.getItem(0).getName()));
        assertEquals("Kid 10", text(row(list, 0), R.id.txt_child_name));
        all.performClick();
        // Select all loads the whole section, 51 rows, yet the label reports 50 selected, so the
        // limit leaves one pupil out.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 51 && "Selected 50".equals(all.getText().toString()));
        assertEquals("Selected 50", all.getText().toString());
        picker.findViewById(R.id.btn_select_done).performClick();
        ProfileScreens.returnResult(upload, picker);
        assertEquals(context.getString(R.string.lbl_mulit_selected), ((TextView) upload.findViewById(R.id.txt_selected_child_name)).getText().toString());

        upload.findViewById(R.id.rl_selected).performClick();
        SelectedChildListActivity review = ProfileScreens.picker(upload, SelectedChildListActivity.class, 50);
        RecyclerView chosen = review.findViewById(R.id.rv_mutual_contact);
        assertEquals(50, chosen.getAdapter().getItemCount());
        assertEquals("Kid 10", text(row(chosen, 0), R.id.txt_child_name));
        // Deselecting the first row, Kid 10, shrinks the review list from 50 to 49.
        row(chosen, 0).findViewById(R.id.txt_deselect_icon).performClick();
        assertEquals(49, chosen.getAdapter().getItemCount());
        review.findViewById(R.id.btn_select_done).performClick();
        // The result carries the kept ids as one comma-separated id extra with 49 entries, and the
        // kept Childs under list, now starting at Kid 11.
        assertEquals(49, shadowOf(review).getResultIntent().getStringExtra("id").split(",").length);
        List<Childs> kept = shadowOf(review).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals("Kid 11", kept.get(0).getName());
        ProfileScreens.returnResult(upload, review);
        // After the review returns, the label is checked against literal text rather than the
        // string resource used earlier.
        assertEquals("Multi Selected", ((TextView) upload.findViewById(R.id.txt_selected_child_name)).getText().toString());
    }

    @Test
    public void aParentPicksOneChildForTheArtworkWithoutTheOwnProfileRow() throws Exception {
        String parent = Backend.signUp(context, "PARENT");
        Backend.addChild(parent, "{\"fullName\":\"Ann\",\"classAttended\":\"3\",\"dob\":\"01/Jan/2015\"}");
        Backend.addChild(parent, "{\"fullName\":\"Bo\",\"classAttended\":\"4\",\"dob\":\"01/Jan/2016\"}");
        UploadActivity upload = openUpload();
        upload.findViewById(R.id.btn_add_child).performClick();
        SelectChildActivity picker = ProfileScreens.picker(upload, SelectChildActivity.class, 2);
        // The own-profile row is in the picker's layout but must not be showing for a parent.
        assertFalse(picker.findViewById(R.id.rl_own_profile).isShown());
        // Clicking the second row must put Bo on the upload screen.
        row(picker.findViewById(R.id.rv_mutual_contact), 1).performClick();
        ProfileScreens.returnResult(upload, picker);
        assertEquals("Bo", ((TextView) upload.findViewById(R.id.txt_selected_child_name)).getText().toString());
    }

    /** Home's upload tab, choosing the gallery, as the user starts an upload. */
    private UploadActivity openUpload() throws Exception {
        HomeActivity home = HomeScreens.open();
        // Waits until a current user is stored before starting the upload flow.
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(context) != null);
        home.toggleBottomNavigation(2);
        // The upload tab opens a list dialog of sources. Clicking position 1 starts
        // UploadActivity, and that started intent is used to build the screen.
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sources.performItemClick(null, 1, 1);
        return Robolectric.buildActivity(UploadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
