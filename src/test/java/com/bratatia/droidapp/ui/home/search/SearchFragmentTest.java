/*
 * Robolectric tests of SearchFragment opened from the discover hub. A query lists matching
 * artworks whose rows open ImageDetailActivity, a new query after paging replaces a long result
 * list, and a blank or unmatched query shows no rows. Before each test, setUp seeds data, opens
 * the hub and taps the search icon, keeping the artwork id and the activity in fields, and search
 * submits a query through the SearchView as if it were typed and sent.
 */
package com.bratatia.droidapp.ui.home.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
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
public class SearchFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Id of the seeded artwork, matched against the detail intent's imageId.
     */
    private String sun;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        // seed returns the id that the "Sun" row must later send to the detail screen.
        sun = DiscoverScreens.seed(context);
        home = DiscoverScreens.openHub();
        DiscoverScreens.tap(home.findViewById(R.id.txt_search_icon));
        assertTrue(DiscoverScreens.shown(home) instanceof SearchFragment);
    }

    @Test
    public void aSearchFromTheHubFindsArtworksThatOpenTheirDetail() throws Exception {
        search("sun kim");
        View row = DiscoverScreens.row(home, R.id.rv_search_result, 0);
        assertEquals("Sun", text(row, R.id.txt_title));
        assertEquals(View.GONE, home.findViewById(R.id.txt_no_search_result).getVisibility());

        row.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sun, detail.getStringExtra("imageId"));
    }

    @Test
    public void aNewSearchAfterPagingThroughALongListShowsItsOwnResults() throws Exception {
        String curator = Backend.signUpOrIn(context, "PARENT", "curator@mail.example");
        // Twenty-one uploads are one more than a page of twenty, so the results must page once.
        for (int i = 0; i < 21; i++) Backend.upload(curator, "Moon " + i, null);
        search("moon");
        RecyclerView results = home.findViewById(R.id.rv_search_result);
        // Binding row 19, the last one of the first page, asks for the next page.
        DiscoverScreens.row(home, R.id.rv_search_result, 19);
        HomeScreens.idle(300);
        SearchAdapter moons = (SearchAdapter) results.getAdapter();
        // Results come newest first, so the oldest upload, "Moon 0", lands at index 20 once the
        // second page is in.
        TestSupport.idleUntil(() -> moons.getItemCount() == 21 && moons.getItem(20).getId() != null);
        assertEquals("Moon 0", moons.getItem(20).getTitle());

        // The new search must replace all 21 rows, leaving exactly one result and the spinner
        // hidden.
        TestSupport.idleUntilAnswered(() -> search("sun kim"));
        assertEquals(View.GONE, home.findViewById(R.id.loading_spinner).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Sun", text(DiscoverScreens.row(home, R.id.rv_search_result, 0), R.id.txt_title));
    }

    @Test
    public void aBlankQueryDoesNothingAndAnEmptyResultSaysSo() throws Exception {
        RecyclerView results = home.findViewById(R.id.rv_search_result);
        View noResults = home.findViewById(R.id.txt_no_search_result);
        // A query of only spaces counts as blank, and the test expects the spinner, the notice and
        // the empty list to stay as they were.
        search("   ");
        HomeScreens.idle(500);
        assertEquals(View.GONE, home.findViewById(R.id.loading_spinner).getVisibility());
        assertEquals(View.GONE, noResults.getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());

        search("volcano");
        // The notice appears only once the empty answer arrives, so the test waits for it.
        TestSupport.idleUntil(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noResults.getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    /**
     * setQuery with submit set to true fires the submit listener the same way the keyboard's
     * search key does.
     */
    private void search(String query) {
        ((SearchView) home.findViewById(R.id.search_view)).setQuery(query, true);
    }
}
