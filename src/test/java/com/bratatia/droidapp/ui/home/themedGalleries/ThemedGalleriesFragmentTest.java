/*
 * Robolectric tests of ThemedGalleriesFragment. A gallery opened from the hub's challenges lists
 * pictures that open ImageDetailActivity and follows star changes sent by local broadcast, and its
 * back icon returns to DiscoverFragment. The featured gallery, opened from its see-all link, sends
 * stars to the server, and a link to a missing gallery shows a toast under the all title. setUp
 * resets the app and keeps the id of the seeded artwork.
 */
package com.bratatia.droidapp.ui.home.themedGalleries;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.entities.ChallengesContent;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.discover.DiscoverFragment;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemedGalleriesFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String sun;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        // The seeded artwork is the first picture both in the challenge gallery and in the
        // featured gallery below.
        sun = DiscoverScreens.seed(context);
    }

    @Test
    public void aGalleryFromTheHubShowsItsPicturesWhichOpenTheirDetail() throws Exception {
        HomeActivity home = DiscoverScreens.openHub();
        // Row 0 of rv_challenges is the gallery titled "My Family".
        DiscoverScreens.tap(DiscoverScreens.row(home, R.id.rv_challenges, 0));
        assertTrue(DiscoverScreens.shown(home) instanceof ThemedGalleriesFragment);
        assertEquals("My Family", text(home.findViewById(R.id.fragment_container), R.id.txt_title));

        DiscoverScreens.row(home, R.id.rv_user_gallery, 0).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sun, detail.getStringExtra("imageId"));
        // The signed-in curator starred it; taking the star back on a profile's grid is broadcast,
        // and reaches the row by its id.
        ChallengesContent item = ((ThemedGalleriesContentAdapter) ((RecyclerView) home.findViewById(R.id.rv_user_gallery)).getAdapter()).getItem(0);
        assertTrue(item.isStarredByCaller());
        // The broadcast carries the content id and a false flag. Because the same item object read
        // above is checked afterwards, the adapter must change it in place.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("feedupdated").putExtra("gallery_content_id", sun).putExtra("gallery_star_flag", false));
        HomeScreens.idle(100);
        assertFalse(item.isStarredByCaller());

        home.findViewById(R.id.txt_back_icon).performClick();
        HomeScreens.idle(300);
        assertTrue(DiscoverScreens.shown(home) instanceof DiscoverFragment);
    }

    @Test
    public void theFeaturedGalleryIsOpenedFromSeeAllAndItsStarsReachTheServer() throws Exception {
        String viewer = Backend.signUp(context, "PARENT");
        HomeActivity home = DiscoverScreens.openHub();
        DiscoverScreens.tap(home.findViewById(R.id.txt_see_all_featured));
        assertEquals("Featured", text(home.findViewById(R.id.fragment_container), R.id.txt_title));
        View row = DiscoverScreens.row(home, R.id.rv_user_gallery, 0);
        assertEquals("Sun", text(row, R.id.txt_title));

        row.findViewById(R.id.star_button).performClick();
        // The artwork already has the curator's star, so the viewer's star brings the count to
        // two.
        TestSupport.idleUntil(() -> HomeScreens.starCount(viewer, sun) == 2);
        assertEquals(2, HomeScreens.starCount(viewer, sun));
    }

    @Test
    public void aLinkToAMissingGalleryTellsSoUnderTheAllTitle() throws Exception {
        HomeActivity home = HomeScreens.open();
        // The collection id does not exist on the server, so the fragment shows the not-found
        // toast and falls back to the all title.
        home.sendToCollection("gone", "xyz");
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The gallery could not be found.", ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.lbl_all), text(home.findViewById(R.id.fragment_container), R.id.txt_title));
    }
}
