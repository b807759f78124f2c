/*
 * Opens a competition from the discover hub and checks its screen. The checks cover its title, its
 * HTML description shown as plain text, and its single entry, which starts the image detail screen
 * with the seeded picture's id. setUp seeds through DiscoverScreens.seed, which adds "Sun" to the
 * "Space Explorers" competition and returns Sun's id. A second test sends the home screen to an
 * unknown competition id and expects a not-found toast.
 */
package com.bratatia.droidapp.ui.home.competition;

import android.content.Context;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompetitionContentFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String sun;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        // The id seed returns for Sun, compared later with the detail intent's "imageId" extra.
        sun = DiscoverScreens.seed(context);
    }

    @Test
    public void aCompetitionFromTheHubShowsItsTitleDescriptionAndEntries() throws Exception {
        HomeActivity home = DiscoverScreens.openHub();
        // tap clicks and then idles 1100 ms, so the competition fragment has started before the
        // shown fragment is checked.
        DiscoverScreens.tap(DiscoverScreens.row(home, R.id.rv_competition, 0));
        assertTrue(DiscoverScreens.shown(home) instanceof CompetitionContentFragment);
        // row waits until the entries list holds at least one row before returning it.
        View row = DiscoverScreens.row(home, R.id.rv_competition_content, 0);
        View screen = home.findViewById(R.id.fragment_container);
        assertEquals("Space Explorers", text(screen, R.id.txt_title));
        // The description comes as HTML and is shown as styled text.
        assertEquals("Paint the planets, rockets and stars you dream about.", text(screen, R.id.txt_competition_description));
        assertEquals("Sun", text(row, R.id.txt_title));

        row.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sun, detail.getStringExtra("imageId"));
    }

    @Test
    public void aLinkToAMissingCompetitionTellsSo() throws Exception {
        HomeActivity home = HomeScreens.open();
        // "gone" is an id that seed never created.
        home.sendToContest("gone");
        // The same 1100 ms idle that tap uses. The loop below then keeps idling until some toast
        // exists before its text is read.
        HomeScreens.idle(1100);
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The competition could not be found.", ShadowToast.getTextOfLatestToast());
    }
}
