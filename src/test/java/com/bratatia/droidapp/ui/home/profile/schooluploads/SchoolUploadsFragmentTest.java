/*
 * Checks in Robolectric that sending HomeActivity to a content category shows
 * SchoolUploadsFragment with the category's title and its uploads. It also checks that starring a
 * row reaches the server and that tapping a row starts ImageDetailActivity for that upload. A
 * school account makes one upload, then a parent account signs up, and the parent's token is the
 * one whose star is counted.
 */
package com.bratatia.droidapp.ui.home.profile.schooluploads;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolUploadsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void theUploadsOfACategoryAreShownStarredAndOpened() throws Exception {
        // The school account owns the upload, and its id, sun, is what the detail intent must
        // carry at the end.
        String school = Backend.signUp(context, "SCHOOL");
        String sun = Backend.upload(school, "Sun", DiscoverScreens.child(school, "Kim"));
        String viewer = Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        // The category key and its title are passed together, and the header must show the title,
        // not the key.
        home.sendToCategory("ContentCategory:::painting", "Paintings");
        HomeScreens.idle(300);
        assertTrue(DiscoverScreens.shown(home) instanceof SchoolUploadsFragment);
        assertEquals("Paintings", text(home.findViewById(R.id.fragment_container), R.id.txt_title));
        View row = DiscoverScreens.row(home, R.id.rv_user_gallery, 0);
        assertEquals("Sun", text(row, R.id.txt_title));

        row.findViewById(R.id.star_button).performClick();
        // The star request answers asynchronously, so the test polls until the server counts
        // exactly one star by the viewer before it asserts.
        TestSupport.idleUntil(() -> HomeScreens.starCount(viewer, sun) == 1);
        assertEquals(1, HomeScreens.starCount(viewer, sun));
        row.performClick();
        // getNextStartedActivity returns the intent the row click started, so the click must open
        // a new activity rather than swap a fragment.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sun, detail.getStringExtra("imageId"));
    }
}
