/*
 * Checks the profile's followers list. Parent "Bo" follows the user signed up after him, and that
 * user's profile shows a follower count of "1". Opening the followers panel lists Bo under the
 * followers title. Tapping his row opens OthersProfileFragment with Bo's id in its "userID"
 * argument.
 */
package com.bratatia.droidapp.ui.home.followers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FollowerListFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void myFollowersAreListedAndOneOpensTheirProfile() throws Exception {
        String bo = Backend.signUp(context, "PARENT");
        HomeScreens.name(bo, "Bo");
        // The follow below is made with Bo as the caller and this account's id as the target.
        String me = Backend.signUp(context, "PARENT");
        HomeScreens.follow(bo, HomeScreens.id(me));
        HomeActivity home = ProfileScreens.openProfile(context);
        // The count shows "1" before the list is opened.
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_follower_count)).getText().toString());

        home.findViewById(R.id.rl_followers).performClick();
        HomeScreens.idle(300);
        // The screen's title is the followers string resource.
        assertEquals(context.getString(R.string.profile_title_followers), ((TextView) home.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = home.findViewById(R.id.rv_follower);
        // The adapter may be empty until the server answers, so the test waits for exactly one
        // row.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bo", text(row(list, 0), R.id.txt_following_child_name));

        row(list, 0).performClick();
        HomeScreens.idle(300);
        Fragment shown = DiscoverScreens.shown(home);
        assertTrue(shown instanceof OthersProfileFragment);
        // The profile opened is Bo's: its "userID" argument equals HomeScreens.id(bo).
        assertEquals(HomeScreens.id(bo), shown.getArguments().getString("userID"));
    }
}
