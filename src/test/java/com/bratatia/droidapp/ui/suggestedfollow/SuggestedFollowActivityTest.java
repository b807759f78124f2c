/*
 * Follows a new user through the suggested-follow screen that home starts when the isNewUser
 * preference is set. Three other accounts are made first: two parents with uploads and an educator
 * without any. The list must then show exactly three suggestions, with Ann and Bo at the top. The
 * follow button stays disabled until a suggestion is selected. Selecting Ann and toggling the
 * third row on and off must leave exactly one follow, which the following helper confirms from the
 * backend.
 */
package com.bratatia.droidapp.ui.suggestedfollow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestedFollowActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void aNewUserFollowsTheSuggestionsTheyPick() throws Exception {
        String ann = Backend.signUp(context, "PARENT");
        HomeScreens.name(ann, "Ann");
        Backend.upload(ann, "Sun", null);
        Backend.upload(ann, "Moon", null);
        String bo = Backend.signUp(context, "PARENT");
        HomeScreens.name(bo, "Bo");
        Backend.upload(bo, "Sea", null);
        String cy = Backend.signUp(context, "EDUCATOR");
        HomeScreens.name(cy, "Cy");
        String me = Backend.signUp(context, "PARENT");
        // Set just before home opens, so home starts SuggestedFollowActivity, whose intent is
        // taken on the next line.
        SharedPrefsUtils.setBooleanPreference(context, "isNewUser", true);

        HomeActivity home = HomeScreens.open();
        SuggestedFollowActivity suggested = Robolectric.buildActivity(SuggestedFollowActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = suggested.findViewById(R.id.rv_mutual_contact);
        // The adapter may not exist until the suggestions load, hence the null check before the
        // count.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("Ann", text(row(list, 0), R.id.txt_child_name));
        assertEquals("Bo", text(row(list, 1), R.id.txt_child_name));
        // With nothing selected yet, the follow button must be disabled.
        assertFalse(suggested.findViewById(R.id.btn_follow).isEnabled());

        row(list, 0).performClick();
        row(list, 2).performClick();
        // A second click on the third row undoes the first, so only Ann remains selected.
        row(list, 2).performClick();
        assertTrue(suggested.findViewById(R.id.btn_follow).isEnabled());
        suggested.findViewById(R.id.btn_follow).performClick();
        // Tapping follow closes the screen at once, while the follow request completes afterwards;
        // hence the wait on the backend.
        assertTrue(suggested.isFinishing());
        TestSupport.idleUntil(() -> following(me).size() == 1);
        assertEquals(1, following(me).size());
        // The single following entry must carry Ann's id.
        assertEquals(HomeScreens.id(ann), following(me).get(0).getAsJsonObject().get("id").getAsString());
    }

    /**
     * Reads from the backend the accounts that the token's owner follows. Any exception becomes an
     * IllegalStateException, so the helper can be called inside idleUntil's lambda.
     */
    private static JsonArray following(String token) {
        try {
            String id = HomeScreens.id(token);
            return Backend.call("GET", "api2/followings/" + id, token, null).getAsJsonObject("result").getAsJsonArray("matches");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
