/*
 * Exercises the artist-of-the-day page of the leaderboard with the data from DiscoverScreens.seed.
 * setUp opens the hub, taps the artist card, checks that the pager is on page 0 and waits for
 * Kim's name. Tests check that the picture opens image detail and the name opens the profile. They
 * also cover sharing: to WhatsApp through a chooser, and to Facebook either as a web link or, once
 * the Facebook app is installed, straight to it. Other tests cover an anonymous artist of the day,
 * and the error toast when there is none. Tests that reopen the hub replace home, and artist()
 * always searches the current home.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyLeaderFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The id of the seeded picture, expected as the detail intent's "imageId".
     */
    private String sun;
    /**
     * Reassigned by tests that reopen the hub, so that artist() looks inside the newest
     * HomeActivity.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        sun = DiscoverScreens.seed(context);
        home = DiscoverScreens.openHub();
        DiscoverScreens.tap(home.findViewById(R.id.card_day_artist));
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        // The page's own answer may arrive after the tap, so setUp waits for Kim's name.
        TestSupport.idleUntil(() -> "Kim".equals(text(artist(), R.id.txt_child_name)));
    }

    @Test
    public void theArtistOfTheDayOpensTheirProfileAndTheirPicture() throws Exception {
        assertEquals("Kim", text(artist(), R.id.txt_child_name));
        // The points view shows yesterday's date from Utils.getYesterdayDateString, not a number.
        assertEquals(Utils.getYesterdayDateString(), text(artist(), R.id.txt_points));

        artist().findViewById(R.id.img).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(sun, detail.getStringExtra("imageId"));

        // tap idles after the click so the profile fragment has started before the check.
        DiscoverScreens.tap(artist().findViewById(R.id.txt_child_name));
        assertTrue(DiscoverScreens.shown(home) instanceof OthersProfileFragment);
    }

    @Test
    public void theArtistOfTheDayIsSharedToWhatsAppAndFacebook() throws Exception {
        // WhatsApp must appear installed before the share button has a target.
        ComponentName whatsapp = installWhatsApp();
        artist().findViewById(R.id.btn_share_whatspp).performClick();
        // The share starts a chooser, and the intent aimed at WhatsApp is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent toWhatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(whatsapp, toWhatsapp.getComponent());
        assertTrue(toWhatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Kim is the Artist of the Day! "));
        // The profile link the share text must end with, built from the id of the locally stored
        // artist.
        String link = "app/profile/cp/" + LocalStorageUtil.getArtist().getId() + "?type=profile";
        assertTrue(toWhatsapp.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

        artist().findViewById(R.id.btn_share_facebook).performClick();
        // With no Facebook app, the share opens an ACTION_VIEW intent whose "u" query parameter
        // contains the profile link.
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().getQueryParameter("u").contains(link));
        // Once the Facebook app is registered, the same button sends to the com.facebook.katana
        // package with the link at the end of EXTRA_TEXT.
        TestSupport.installFacebook();
        artist().findViewById(R.id.btn_share_facebook).performClick();
        Intent facebook = shadowOf(home).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void aNamelessArtistOfTheDayIsSharedAsAnAnonymousUser() throws Exception {
        // Moon is uploaded by an unnamed parent and gets two stars, one from a new parent and one
        // from the seed's curator address. Sun has one, so Moon's uploader is expected as the
        // artist of the day.
        String moon = Backend.upload(Backend.signUp(context, "PARENT"), "Moon", null);
        for (String fan : new String[]{Backend.signUp(context, "PARENT"), Backend.signUpOrIn(context, "PARENT", "curator@mail.example")})
            Backend.call("POST", "api/content/star", fan, "{\"target\":\"" + moon + "\",\"star\":true}");
        // The hub is reopened so it loads the new artist of the day.
        home = DiscoverScreens.openHub();
        DiscoverScreens.tap(home.findViewById(R.id.card_day_artist));
        // An artist without a name is shown as "Anonymous user".
        TestSupport.idleUntil(() -> "Anonymous user".equals(text(artist(), R.id.txt_child_name)));

        installWhatsApp();
        artist().findViewById(R.id.btn_share_whatspp).performClick();
        Intent toWhatsapp = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(toWhatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Anonymous user is the Artist of the Day! "));
        artist().findViewById(R.id.btn_share_facebook).performClick();
        // The Facebook fallback carries the bare sentence, without a link, in its "quote"
        // parameter.
        assertEquals("Anonymous user is the Artist of the Day!", shadowOf(home).getNextStartedActivity().getData().getQueryParameter("quote"));
    }

    @Test
    public void sharingWhenThereIsNoArtistOfTheDaySaysSomethingWentWrong() throws Exception {
        // The first screen may show the stored Kim before its own answer, which stores Kim again.
        TestSupport.idleUntil(() -> artist().findViewById(R.id.rl_loader).getVisibility() == View.GONE);
        // The backend is reset and the stored Artist rows are deleted, so neither the server nor
        // the cache has an artist of the day.
        HomeScreens.freshBackend();
        BratatiaApplication.getInstance().getDaoSession().getArtistDao().deleteAll();
        Backend.signUp(context, "PARENT");
        home = DiscoverScreens.openHub();
        DiscoverScreens.tap(home.findViewById(R.id.card_day_artist));
        TestSupport.idleUntil(() -> artist().findViewById(R.id.rl_loader).getVisibility() == View.GONE);
        // Clearing earlier toasts ensures the assertion below reads only the toast from the share
        // tap.
        ShadowToast.reset();

        installWhatsApp();
        artist().findViewById(R.id.btn_share_whatspp).performClick();
        assertEquals("Oops! Some thing went wrong please try again later.", ShadowToast.getTextOfLatestToast());
        // No share intent is started when there is no artist.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Grants camera and storage permissions, then registers a WhatsApp ContactPicker activity that
     * accepts ACTION_SEND of image/jpeg. It returns that activity's component, which the share
     * intent is expected to target.
     */
    private ComponentName installWhatsApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/jpeg");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        return whatsapp;
    }

    /** The artist-of-the-day page inside the leaderboard's pager. */
    private View artist() {
        // The pager's fragments are searched on every call, so the lookup follows the current home
        // after a test reopens the hub.
        for (Fragment f : DiscoverScreens.shown(home).getChildFragmentManager().getFragments())
            if (f instanceof DailyLeaderFragment) return f.getView();
        throw new AssertionError("no artist of the day");
    }
}
