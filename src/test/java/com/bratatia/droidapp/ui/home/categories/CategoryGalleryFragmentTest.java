/*
 * Drives the category gallery under Robolectric against the test backend. setUp signs up one
 * parent and uploads "Sun". Each test then reaches a category by opening the discover hub and
 * tapping a row of its category list. The first test retypes a second upload as a drawing and
 * checks three things: only that picture appears under "Drawings", and tapping it starts the image
 * detail screen with its id. The second test fills the first category with twenty-one pictures and
 * checks that loading stops once the page with a null cursor has arrived.
 */
package com.bratatia.droidapp.ui.home.categories;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.ui.home.search.SearchAdapter;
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
public class CategoryGalleryFragmentTest {

    /**
     * The Robolectric application context, which Backend.signUp needs to create accounts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private String parent;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        // The returned string identifies this parent as the caller in every later Backend upload
        // and call.
        parent = Backend.signUp(context, "PARENT");
        // Sun is uploaded with no child and is never retyped, so it stays out of "Drawings". In
        // the paging test it is the oldest picture and is expected last, at position 20.
        Backend.upload(parent, "Sun", null);
    }

    @Test
    public void aCategoryFromTheHubShowsOnlyItsPictures() throws Exception {
        String moon = Backend.upload(parent, "Moon", null);
        // Moon's type becomes the drawing category, so the category row at index 1, titled
        // "Drawings", should list Moon alone.
        Backend.call("PUT", "api/content/" + moon, parent, "{\"type\":\"ContentCategory:::drawing\"}");
        HomeActivity home = DiscoverScreens.openHub();
        DiscoverScreens.tap(DiscoverScreens.row(home, R.id.rv_categories, 1));
        assertTrue(DiscoverScreens.shown(home) instanceof CategoryGalleryFragment);
        assertEquals("Drawings", text(home.findViewById(R.id.fragment_container), R.id.txt_title));
        assertEquals("Moon", text(DiscoverScreens.row(home, R.id.rv_user_gallery, 0), R.id.txt_title));
        // A count of exactly one shows that Sun, uploaded in setUp, is not in this category.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_user_gallery)).getAdapter().getItemCount());

        DiscoverScreens.row(home, R.id.rv_user_gallery, 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(moon, detail.getStringExtra("imageId"));
    }

    @Test
    public void pagingStopsAtTheNullCursor() throws Exception {
        // Twenty uploads plus Sun from setUp make 21 pictures in the category at row 0.
        for (int i = 1; i <= 20; i++) Backend.upload(parent, "Art " + i, null);
        HomeActivity home = DiscoverScreens.openHub();
        DiscoverScreens.tap(DiscoverScreens.row(home, R.id.rv_categories, 0));
        RecyclerView grid = home.findViewById(R.id.rv_user_gallery);
        // DiscoverScreens.row waits until the grid holds more than 19 rows and returns row 19, the
        // last of the first twenty. The next page is expected to be asked for from there.
        DiscoverScreens.row(home, R.id.rv_user_gallery, 19);
        HomeScreens.idle(300);
        SearchAdapter adapter = (SearchAdapter) grid.getAdapter();
        // The wait needs both 21 rows and a non-null id at position 20, so a row that has no id
        // yet does not end it.
        TestSupport.idleUntil(() -> adapter.getItemCount() == 21 && adapter.getItem(20).getId() != null);
        assertEquals("Sun", text(HomeScreens.row(grid, 20), R.id.txt_title));

        // The second page came with a null cursor: its end asks for nothing more.
        HomeScreens.idle(300);
        // After more idling the count is still 21, so no further page was added past the null
        // cursor.
        assertEquals(21, adapter.getItemCount());
        assertEquals("Sun", adapter.getItem(20).getTitle());
    }
}
