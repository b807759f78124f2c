/*
 * Tests the list of artists behind an artwork made by more than one child. A parent adds two
 * children and uploads one artwork credited to both. A second parent opens its detail screen,
 * where the artist name reads 'Multiple Artists' and tapping it starts MultiArtistsListActivity.
 * The list loads both children in order, following the second sets the viewer's following count to
 * 1, and tapping the first opens that child's profile in HomeActivity and finishes the list.
 */
package com.bratatia.droidapp.ui.mutliartistslist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.imagedetail.DetailScreens;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiArtistsListActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    /**
     * Adds a child with the given full name under the parent token and returns Backend.addChild's
     * result, which is used below as the child's id.
     */
    private static String child(String parent, String name) throws Exception {
        return Backend.addChild(parent, "{\"fullName\":\"" + name + "\"}");
    }

    @Test
    public void theArtistsOfAJointArtworkAreListedFollowedAndOpened() throws Exception {
        String parent = Backend.signUp(context, "PARENT");
        String kim = child(parent, "Kim"), lee = child(parent, "Lee");
        // The artist argument is both child ids joined by a comma, which credits the artwork to
        // both children.
        String id = Backend.upload(parent, "Duo", kim + "," + lee);
        // A second parent views the artwork, so following and the following count are checked for
        // someone other than the owner.
        String me = Backend.signUp(context, "PARENT");
        ImageDetailActivity detail = DetailScreens.open(me, id).get();
        assertEquals("Multiple Artists", DetailScreens.text(detail, R.id.txt_child_name));

        detail.findViewById(R.id.txt_child_name).performClick();
        // Robolectric does not launch the started activity, so the intent from the name tap is
        // used to build MultiArtistsListActivity.
        MultiArtistsListActivity artists = Robolectric.buildActivity(MultiArtistsListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView list = artists.findViewById(R.id.rv_mutual_contact);
        // Rows load asynchronously, and the wait ends once both children are in the adapter.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Kim", text(row(list, 0), R.id.txt_child_name));
        assertEquals("Lee", text(row(list, 1), R.id.txt_child_name));

        row(list, 1).findViewById(R.id.btn_follow).performClick();
        // The follow is confirmed by a 'Followed' toast once the server has answered.
        TestSupport.idleUntil(() -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
        // After one follow, the viewer follows exactly one account.
        assertEquals("1", Backend.call("GET", "api/profile", me, null).getAsJsonObject("result").get("numFollowing").getAsString());

        row(list, 0).performClick();
        Intent profile = shadowOf(artists).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens inside HomeActivity, picked by the fragmentName extra, with the
        // child's id from addChild as the id extra.
        assertEquals("OthersProfileFragment", profile.getStringExtra("fragmentName"));
        assertEquals(kim, profile.getStringExtra("id"));
        // Opening a profile also finishes the list.
        assertTrue(artists.isFinishing());
    }
}
