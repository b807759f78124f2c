/*
 * Signs up two parent accounts, opens the app's own profile, then Ann's profile, then the
 * "featured" gallery, and taps the share icon on each screen. For each share, the shared text must
 * hold a heading line and then a link on the backend's base address. The test then asks that link
 * for its target without following redirects and compares the target with the expected profile or
 * collection address.
 */
package com.bratatia.droidapp.utils;

import android.content.Context;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sharing a profile or a themed gallery: a short link made by the short-link service, in a share intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void myProfileAnotherProfileAndAThemedGalleryAreSharedAsShortLinks() throws Exception {
        String ann = Backend.signUp(context, "PARENT");
        HomeScreens.name(ann, "Ann");
        // The account signed up second, named Me, is the one whose profile the first share is
        // expected to point at.
        String me = Backend.signUp(context, "PARENT");
        HomeScreens.name(me, "Me");
        HomeActivity home = ProfileScreens.openProfile(context);
        assertEquals(Backend.BASE + "app/profile/" + HomeScreens.id(me) + "?type=profile", share(home, R.id.txt_profile_share_icon, "Me - Profile"));

        home.sendToProfile(HomeScreens.id(ann));
        HomeScreens.idle(300);
        // Waits until the header shows Ann's name, so that the share tap below happens after Ann's
        // profile is on screen.
        TestSupport.idleUntil(() -> "Ann".equals(HomeScreens.text(home.findViewById(R.id.rl_header), R.id.txt_child_name)));
        assertEquals(Backend.BASE + "app/profile/" + HomeScreens.id(ann) + "?type=profile", share(home, R.id.txt_profile_share_icon, "Ann - Profile"));

        home.sendToCollection("featured", "Featured");
        HomeScreens.idle(300);
        assertEquals(Backend.BASE + "app/collection/featured?title=Featured&type=collection", share(home, R.id.txt_share_icon, "Featured - Themed Gallery"));
    }

    /** Taps the share icon and returns where the shared short link leads. */
    private static String share(HomeActivity home, int icon, String heading) throws Exception {
        home.findViewById(icon).performClick();
        // The shared text has one line per part: index 0 is the heading and index 1 is the short
        // link, so text with fewer than two lines fails here with an index error.
        String[] text = ProfileScreens.sharedText(home).split("\n");
        assertEquals(heading, text[0]);
        assertTrue(text[1].startsWith(Backend.BASE));
        HttpURLConnection link = (HttpURLConnection) new URL(text[1]).openConnection();
        // With redirects off, the connection keeps the 302 response itself, so its Location
        // header, the long link the short one stands for, can be read and compared.
        link.setInstanceFollowRedirects(false);
        assertEquals(302, link.getResponseCode());
        return link.getHeaderField("Location");
    }
}
