/*
 * Robolectric tests of the home screen: landing on the feeds, switching bottom tabs, opening what
 * a launch intent points at, sending a new user to suggested follows, and logging out. Each test
 * starts from HomeScreens.freshApp, signs users up through Backend, then opens HomeActivity
 * through HomeScreens.open, which grants location and runs the main looper for 300 ms. Screen
 * changes are posted to the main looper, so each check first idles or waits with
 * TestSupport.idleUntil. Results are read from the shown fragment, the next started intent,
 * shadowed dialogs and toasts, shared preferences and the Firebase session.
 */
package com.bratatia.droidapp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.services.DeleteTokenService;
import com.bratatia.droidapp.ui.home.basefeed.BaseFeedFragment;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.home.profile.userprofile.ProfileFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.ui.suggestedfollow.SuggestedFollowActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.discover.DiscoverScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric records started activities, dialogs and toasts in shadows, which the assertions read
 * instead of a device screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Application context used for sign-ups and for reading the preferences the screen writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Gives every test an empty server and this test's database, so users made in one test
        // never show up in another.
        HomeScreens.freshApp();
    }

    @Test
    public void signingInLandsOnTheFeedsAndTheBottomTabsSwitchScreens() throws Exception {
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        assertTrue(shown(home) instanceof BaseFeedFragment);
        assertEquals(R.id.nav_feeds, tabs.getSelectedItemId());
        // Opening home clears the first-launch flag; it is read with default true, so a key that
        // was never written also fails the check.
        assertFalse(SharedPrefsUtils.getBooleanPreference(context, "isFirstLaunch", true));

        // Index 4 selects the profile tab and index 0 the feeds tab, as the selected-item checks
        // show; the 300 ms idle lets the posted fragment swap run before shown() is read.
        home.toggleBottomNavigation(4);
        HomeScreens.idle(300);
        assertTrue(shown(home) instanceof ProfileFragment);
        assertEquals(R.id.nav_profile, tabs.getSelectedItemId());

        home.toggleBottomNavigation(0);
        HomeScreens.idle(300);
        assertTrue(shown(home) instanceof BaseFeedFragment);
    }

    @Test
    public void otherScreensAndTappedNotificationsOpenWhatTheyPointAt() throws Exception {
        Backend.signUp(context, "PARENT");
        String artistId = HomeScreens.id(Backend.signUp(context, "PARENT"));
        // fragmentName picks the fragment to show, and the id extra reaches that fragment as its
        // userID argument, as the next check confirms.
        HomeActivity home = HomeScreens.open(new Intent().putExtra("fragmentName", "OthersProfileFragment").putExtra("id", artistId).putExtra("from", 1));
        assertTrue(shown(home) instanceof OthersProfileFragment);
        assertEquals(artistId, shown(home).getArguments().getString("userID"));

        // A tapped activity notification that links to an item opens the image detail, passing the
        // part of the link after item/, k7, as imageId.
        home = HomeScreens.open(new Intent().putExtra("isTappedOnNotification", true).putExtra("isActivityNoti", true)
                .putExtra("showOnTap", "https://www.app-host.example/app/item/k7"));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k7", detail.getStringExtra("imageId"));
        // Other links take the routes of a notification row.
        home = HomeScreens.open(new Intent().putExtra("isTappedOnNotification", true).putExtra("showOnTap", "https://www.app-host.example/app/upload"));
        // The upload link opens the upload chooser, whose first entry is the camera option, and
        // shows no toast.
        assertEquals(context.getString(R.string.home_upload_camera), ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewUserIsOfferedSuggestedFollowsAndTheSchoolsSectionsAreKept() throws Exception {
        // A school account with one child in section B, so the screen has a section to fetch and
        // store.
        String school = Backend.signUp(context, "SCHOOL");
        Backend.addChild(school, "{\"fullName\":\"Kid\",\"classAttended\":\"3\",\"section\":\"B\",\"phoneNum\":\"5550100\",\"phoneNumCc\":\"US\"}");
        // isNewUser makes home start SuggestedFollowActivity and clear the flag; reading it back
        // with default true proves it was written as false.
        SharedPrefsUtils.setBooleanPreference(context, "isNewUser", true);

        HomeActivity home = HomeScreens.open();
        assertEquals(SuggestedFollowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPrefsUtils.getBooleanPreference(context, "isNewUser", true));
        // Sections arrive from the server later than the screen opens, so the looper runs until
        // the preference holds B.
        TestSupport.idleUntil(() -> "B".equals(SharedPrefsUtils.getStringPreference(context, "schoolSections")));
        assertEquals("B", SharedPrefsUtils.getStringPreference(context, "schoolSections"));
    }

    @Test
    public void loggingOutFromTheDrawerSignsOutAndStartsTheAppOver() throws Exception {
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        // The drawer is opened first, then the logout item's action is fired straight on the
        // navigation menu.
        home.toggleDrawer();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        // Logout ends the Firebase session, clears the app's logged-in flag and stored token, and
        // starts DeleteTokenService.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(FirebaseUserUtils.isPwnUserLoggedIn(context));
        assertNull(FirebaseUserUtils.getUserToken(context));
        assertNotNull(TestSupport.startedService(DeleteTokenService.class));
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals("com.bratatia.droidapp.ui.splash.SplashActivity", restart.getComponent().getClassName());
        // With FLAG_ACTIVITY_CLEAR_TASK set, the signed-out home is not left under the splash
        // screen, and home itself is finishing.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }
}
