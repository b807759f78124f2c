/*
 * Robolectric tests for the share popup that appears after a parent opens their own gallery. setUp
 * creates a parent named Ann with two uploads and keeps the id of the newer one.
 * popupAfterOpeningMyGallery opens the profile and waits on a preference condition that shows the
 * app has handled the page. It then lets the two-second delay pass and searches the started
 * activities for PicToShareActivity. The first test covers a first visit and the three share
 * paths. The second test sets the stored popup state so the popup is shown again only after seven
 * days.
 */
package com.bratatia.droidapp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PicToShareActivityTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L suffix makes the product a
     * long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Id of the second upload, which the popup is expected to offer because it is the newer one.
     */
    private String latest;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        String me = Backend.signUp(context, "PARENT");
        HomeScreens.name(me, "Ann");
        // Two uploads are made in order, so the popup has to choose "New" over "Old".
        Backend.upload(me, "Old", null);
        latest = Backend.upload(me, "New", null);
    }

    @Test
    public void myFirstGalleryVisitOffersMyLatestPictureToShare() throws Exception {
        // On a first visit the sign that the page was handled is that the first-time flag has been
        // cleared.
        Intent popup = popupAfterOpeningMyGallery(() -> !SharedPrefsUtils.getBooleanPreference(context, "isFirstTimePopupshare", true));
        assertEquals(latest, popup.getStringExtra("imageId"));
        PicToShareActivity share = Robolectric.buildActivity(PicToShareActivity.class, popup).setup().get();
        assertEquals("Ann", ((TextView) share.findViewById(R.id.txt_name)).getText().toString());

        // Granted in advance, so the share taps below go ahead without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        share.findViewById(R.id.btn_share_whatspp).performClick();
        // WhatsApp is not installed in the test environment, so that button only shows a toast.
        assertEquals("Whatsapp is not installed !", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.btn_share).performClick();
        // With Facebook absent, the share button opens a VIEW intent whose "u" query parameter
        // holds the item's link.
        Intent web = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().getQueryParameter("u").contains("app/item/" + latest));
        // Once the Facebook package is installed, the same button targets that app and puts the
        // link in EXTRA_TEXT.
        TestSupport.installFacebook();
        share.findViewById(R.id.btn_share).performClick();
        Intent facebook = shadowOf(share).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("app/item/" + latest));
    }

    @Test
    public void afterThatItComesBackOnlyOnTheSeventhDay() throws Exception {
        // Sets up the state of a popup shown three days ago: the first visit is over and the shown
        // flag is set.
        SharedPrefsUtils.setBooleanPreference(context, "isFirstTimePopupshare", false);
        SharedPrefsUtils.setLongPreference(context, "showPopupshareTime", System.currentTimeMillis() - 3 * DAY);
        SharedPrefsUtils.setBooleanPreference(context, "isPopupshareShown", true);
        // Three days is less than seven, so the app clears the shown flag and starts no popup.
        assertNull(popupAfterOpeningMyGallery(() -> !SharedPrefsUtils.getBooleanPreference(context, "isPopupshareShown", true)));

        // One week plus 60,000 ms ago, just past the seven-day mark, so the test does not sit
        // exactly on the boundary.
        long weekAgo = System.currentTimeMillis() - 7 * DAY - 60000;
        SharedPrefsUtils.setLongPreference(context, "showPopupshareTime", weekAgo);
        // The app stamping a newer showPopupshareTime shows that it has shown the popup again.
        Intent popup = popupAfterOpeningMyGallery(() -> SharedPrefsUtils.getLongPreference(context, "showPopupshareTime", 0) > weekAgo);
        assertEquals(latest, popup.getStringExtra("imageId"));
        // A visit right after that sees a fresh timestamp, so no popup appears.
        assertNull(popupAfterOpeningMyGallery(() -> !SharedPrefsUtils.getBooleanPreference(context, "isPopupshareShown", true)));
    }

    /** Opens my gallery and, once its page has been answered, returns the popup started two seconds later, or null. */
    private Intent popupAfterOpeningMyGallery(BooleanSupplier answered) throws Exception {
        HomeActivity home = ProfileScreens.openProfile(context);
        // Fails at the assert below if the condition never becomes true, rather than going on to
        // look for a popup.
        TestSupport.idleUntil(answered);
        assertTrue(answered.getAsBoolean());
        // 2500 ms covers the two-second delay before the popup, with some margin.
        HomeScreens.idle(2500);
        Intent started;
        // Drains every started activity, because others can be queued before the popup; the first
        // PicToShareActivity intent found is returned.
        while ((started = shadowOf(home).getNextStartedActivity()) != null)
            if (PicToShareActivity.class.getName().equals(started.getComponent().getClassName())) return started;
        return null;
    }
}
