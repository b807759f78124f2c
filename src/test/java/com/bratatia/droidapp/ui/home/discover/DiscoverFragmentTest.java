/*
 * Checks the discover hub against data from DiscoverScreens.seed. The first test covers the artist
 * of the day and the leader, Kim with "1 pts", and the "My Family" gallery. It also covers the
 * category list without the server's leading "All", the "Space Explorers" competition and the
 * Featured grid, and checks that the artist, galleries and categories are also stored through
 * LocalStorageUtil. A second test shows that galleries already cached are displayed in place of
 * the server's, while the server's still reach the cache and the shuffle date becomes today. A
 * third test, with no uploads, expects the generic error toast and empty artist and featured
 * views.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Challenges;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void theHubShowsTheArtistOfTheDayALeaderGalleriesCategoriesCompetitionsAndFeatured() throws Exception {
        DiscoverScreens.seed(context);
        HomeActivity home = DiscoverScreens.openHub();
        View hub = home.findViewById(R.id.fragment_container);
        // openHub only waits for the featured grid, so the artist and leader views may still be
        // empty. This waits for both the name and the points before the exact checks.
        TestSupport.idleUntil(() -> "Kim".equals(text(hub, R.id.txt_artists_name)) && "1 pts".equals(text(hub, R.id.txt_child_points)));
        assertEquals("Kim", text(hub, R.id.txt_child_name));
        assertEquals("1 pts", text(hub, R.id.txt_child_points));
        assertEquals("1", text(hub, R.id.txt_child_rank));
        assertEquals("Kim", text(hub, R.id.txt_artists_name));
        // The artist of the day is also stored locally, and is read back by
        // LocalStorageUtil.getArtist.
        assertEquals("Kim", LocalStorageUtil.getArtist().getFullName());

        assertEquals("My Family", text(DiscoverScreens.row(home, R.id.rv_challenges, 0), R.id.txt_title));
        // Two galleries from the server are cached, while the list's first row is "My Family".
        assertEquals(2, LocalStorageUtil.getAll(new Challenges()).size());
        // The "All" category the server lists first is left out, here and in the cache.
        TestSupport.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rv_categories)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.rv_categories)).getAdapter().getItemCount() == 4
                && home.findViewById(R.id.ll_competitions).getVisibility() == View.VISIBLE);
        // The server's categories minus "All" leave four, and the cache below holds the same four.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rv_categories)).getAdapter().getItemCount());
        assertEquals("Paintings", text(DiscoverScreens.row(home, R.id.rv_categories, 0), R.id.txt_title));
        assertEquals(4, LocalStorageUtil.getAll(new ProfileCategoryResult()).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_competitions).getVisibility());
        assertEquals("Space Explorers", text(DiscoverScreens.row(home, R.id.rv_competition, 0), R.id.txt_competition_name));
        assertEquals("Sun", text(DiscoverScreens.row(home, R.id.rv_featured, 0), R.id.txt_title));
    }

    @Test
    public void cachedGalleriesAreShownInsteadOfTheServersAndShuffledOnceADay() throws Exception {
        DiscoverScreens.seed(context);
        // A gallery placed in the cache before the hub opens, so the hub finds local galleries.
        Challenges old = new Challenges();
        old.setId("col-old");
        old.setTag("old");
        old.setTitle("Old");
        LocalStorageUtil.put(old);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // A stored shuffle date in the past differs from today, so opening the hub goes through
        // the once-a-day shuffle.
        SharedPrefsUtils.setStringPreference(context, AppConstants.sKEY_STORE_TIME_FOR_SHUFFLING, "2000-01-01");

        HomeActivity home = DiscoverScreens.openHub();
        RecyclerView galleries = home.findViewById(R.id.rv_challenges);
        // The server's two galleries join the cached one, making three in storage.
        TestSupport.idleUntil(() -> LocalStorageUtil.getAll(new Challenges()).size() == 3);
        // The list still shows only the single cached gallery, not the server's.
        assertEquals(1, galleries.getAdapter().getItemCount());
        assertEquals("Old", text(DiscoverScreens.row(home, R.id.rv_challenges, 0), R.id.txt_title));
        assertEquals(3, LocalStorageUtil.getAll(new Challenges()).size());
        // The stored date is rewritten in the same "yyyy-MM-dd" form as today, so the shuffle
        // won't repeat until the date changes.
        assertEquals(today, SharedPrefsUtils.getStringPreference(context, AppConstants.sKEY_STORE_TIME_FOR_SHUFFLING));
    }

    @Test
    public void withNothingUploadedYetThereIsNoArtistOfTheDayNorLeaderNorFeatured() throws Exception {
        // A parent with nothing uploaded and no seed, so there is no artist of the day, leader or
        // featured picture.
        Backend.signUp(context, "PARENT");
        HomeActivity home = DiscoverScreens.openHub();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The missing artist of the day is reported with the app's generic error toast.
        assertEquals("Oops! Some thing went wrong please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(LocalStorageUtil.getArtist());
        // The artist's name view stays empty, and the featured grid below holds no rows.
        assertEquals("", text(home.findViewById(R.id.fragment_container), R.id.txt_artists_name));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_featured)).getAdapter().getItemCount());
    }
}
