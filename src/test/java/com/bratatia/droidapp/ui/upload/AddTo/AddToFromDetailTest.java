/*
 * Checks that an artwork already on the backend can be added to a gallery and a competition from
 * its detail screen. The detail screen's add-to control starts AddToCollectionActivity with from
 * set to 1. The test picks the My Family gallery and the first competition, and finish must close
 * the screen with a toast and open the profile tab. The backend is then polled through ids until
 * the artwork appears in both lists exactly once.
 */
package com.bratatia.droidapp.ui.upload.AddTo;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.imagedetail.DetailScreens;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Adding an artwork that is already uploaded to galleries and competitions, from its screen. */
@RunWith(RobolectricTestRunner.class)
public class AddToFromDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Token of the account signed up before each test; ids uses it for every backend query.
     */
    private String artist;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        artist = Backend.signUp(context, "PARENT");
    }

    /**
     * Collects the id of every match at the path. Failures are rethrown as AssertionError, so a
     * call inside idleUntil's condition still fails the test.
     */
    private List<String> ids(String path) {
        List<String> ids = new ArrayList<>();
        try {
            for (JsonElement e : Backend.call("GET", path, artist, null).getAsJsonObject("result").getAsJsonArray("matches"))
                ids.add(e.getAsJsonObject().get("id").getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ids;
    }

    @Test
    public void myArtworkJoinsAGalleryAndACompetitionLater() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        ImageDetailActivity detail = DetailScreens.open(artist, id).get();
        assertEquals("Add to", DetailScreens.text(detail, R.id.txt_add_to));
        // The add-to action is wired to the txt_comment_icon view, and the intent it starts is
        // passed on unchanged.
        detail.findViewById(R.id.txt_comment_icon).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // getIntExtra defaults to 0 here, so reading 1 shows that the detail screen set from
        // itself.
        assertEquals(1, intent.getIntExtra("from", 0));

        AddToCollectionActivity addTo = Robolectric.buildActivity(AddToCollectionActivity.class, intent).setup().get();
        RecyclerView galleries = addTo.findViewById(R.id.rv_select_collection);
        RecyclerView competitions = addTo.findViewById(R.id.rv_select_competition);
        TestSupport.idleUntil(() -> galleries.getAdapter().getItemCount() > 0 && competitions.getAdapter().getItemCount() > 0);
        // The first gallery row must be My Family, the list the backend is polled on below.
        View family = row(galleries, 0);
        assertEquals("My Family", text(family, R.id.txt_title));
        family.findViewById(R.id.rl_root).performClick();
        row(competitions, 0).findViewById(R.id.rl_root).performClick();
        addTo.findViewById(R.id.txt_finish).performClick();
        TestSupport.idleUntil(addTo::isFinishing);
        assertEquals("Finished", ShadowToast.getTextOfLatestToast());
        assertEquals("ProfileFragment", shadowOf(addTo).getNextStartedActivity().getStringExtra("fragmentName"));
        // Both requests go out together; the screen closes on the competition's answer.
        TestSupport.idleUntil(() -> ids("api/discover/challenge-items/my-family").contains(id));
        // The gallery must hold this one artwork and nothing else.
        assertEquals(Collections.singletonList(id), ids("api/discover/challenge-items/my-family"));
        // The competition must hold only this artwork as well.
        assertEquals(Collections.singletonList(id), ids("api/content/competition/comp-space"));
    }
}
