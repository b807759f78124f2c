/*
 * Robolectric tests of SettingsActivity and ReportProblemActivity against the backend. Turning off
 * the push and e-mail activity switches is saved to the user's prefs and changes the subscribed
 * topics. A failed prefs load leaves the list without an adapter and shows an error toast.
 * Community and blog rows open their web pages, or a native app page when one resolves, and a
 * problem report needs text before it hands over a mail intent. Helpers wait for the 22-row list,
 * tap switches, read the address a row opened, and read the prefs back from the server.
 */
package com.bratatia.droidapp.ui.home.settings;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadScreens;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        // The topics are cleared here so that the topic assertions see only the subscriptions made
        // during the test.
        UploadScreens.topics().clear();
    }

    @Test
    public void switchingOffPushAndEmailsIsStoredOnTheServerAndTheTopicsFollow() throws Exception {
        String token = Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        HomeActivity home = HomeScreens.open();
        home.toggleBottomNavigation(4);
        TestSupport.idleUntil(() -> home.findViewById(R.id.txt_settings_icon) != null);
        home.findViewById(R.id.txt_settings_icon).performClick();
        // The settings screen is built from the intent that home started, so it gets whatever
        // extras home put in it.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = rows(settings);

        // Position 8 is the push switch for activity and position 12 its e-mail switch, as the
        // prefs checked after each tap show.
        toggle(list, 8);
        // Each tap is followed by a wait on the stored value, so the second tap starts only after
        // the first has been saved.
        TestSupport.idleUntil(() -> !prefs(token).get("pushNotifActivity").getAsBoolean());
        toggle(list, 12);
        TestSupport.idleUntil(() -> !prefs(token).get("emailActivity").getAsBoolean());
        JsonObject stored = prefs(token);
        assertFalse(stored.get("pushNotifActivity").getAsBoolean());
        assertFalse(stored.get("emailActivity").getAsBoolean());
        // The announcement push was not touched and must stay true. Only the activity topic is
        // dropped, while announcements and suggestions remain subscribed.
        assertTrue(stored.get("pushNotifAnnouncement").getAsBoolean());
        assertFalse(UploadScreens.topics().contains("activity"));
        assertTrue(UploadScreens.topics().containsAll(Arrays.asList("announcements", "suggestions")));
    }

    @Test
    public void withoutTheServersAnswerTheListStaysEmptyWithAToast() throws Exception {
        Backend.signUp(app, "PARENT");
        // The saved token is replaced and the auth session is ended, so the prefs request gets no
        // usable answer.
        FirebaseUserUtils.saveUserToken(app, "expired");
        FirebaseAuth.getInstance().signOut();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Oops! Some thing went wrong please try again later.", ShadowToast.getTextOfLatestToast());
        // After the failure, no adapter is set on the list at all.
        assertNull(((ListView) settings.findViewById(R.id.awesome_list)).getAdapter());
    }

    @Test
    public void communityRowsAndTheBlogOpenTheirPagesOrTheFacebookApp() throws Exception {
        Backend.signUp(app, "PARENT");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = rows(settings);
        // No app resolves the native links yet, so each of these rows opens its web page.
        assertEquals("https://www.instagram.com/_u/sampleapp/", open(list, 3));
        assertEquals("https://www.facebook.com/sampleapp", open(list, 4));
        assertEquals("https://twitter.com/sampleapp", open(list, 5));
        assertTrue(open(list, 6).startsWith("https://in.pinterest.com/SampleApp/"));
        assertEquals("https://medium.com/sampleapp", open(list, 19));

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000?referrer=app_link"));
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new android.content.pm.ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "Page";
        // Registering an activity for the native page intent makes the package manager resolve it,
        // so row 4 now opens the native link instead of the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(app, facebook);
        assertTrue(open(list, 4).startsWith("fb://page/"));
    }

    @Test
    public void aProblemReportNeedsATextAndGoesToAMailApp() throws Exception {
        Backend.signUp(app, "PARENT");
        UploadScreens.cacheUser();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = rows(settings);
        // Row 17 starts the report screen, which is then built from the intent that settings
        // started.
        list.performItemClick(list.getAdapter().getView(17, null, list), 17, 17);
        ReportProblemActivity report = Robolectric.buildActivity(ReportProblemActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        // Sending with an empty box sets the field error and starts nothing.
        report.findViewById(R.id.send).performClick();
        assertEquals(app.getString(R.string.err_msg_enter_problem), ((TextInputLayout) report.findViewById(R.id.txt_input_problem)).getError().toString());
        assertNull(shadowOf(report).getNextStartedActivity());
        ((EditText) report.findViewById(R.id.edt_problem)).setText("The upload button does nothing");
        report.findViewById(R.id.send).performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT, so the test unwraps it
        // before checking it.
        Intent mail = shadowOf(report).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("admin@sampleapp.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Reporting a problem", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("The upload button does nothing"));
        // The body starts with the typed text and also carries the current user's id.
        assertTrue(body.contains("User ID: " + FirebaseUserUtils.getCurrentUser(app).getId()));
    }

    private static ListView rows(SettingsActivity settings) throws InterruptedException {
        ListView list = settings.findViewById(R.id.awesome_list);
        // The test positions count from the full list, so this waits until all 22 rows are in.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22);
        return list;
    }

    /** Taps the switch of a row, as the user does. */
    private static void toggle(ListView list, int position) {
        // A fresh row is built with getView instead of being found on screen, so rows that are off
        // screen can still be tapped.
        list.getAdapter().getView(position, null, list).findViewById(R.id.switch1).performClick();
    }

    /** Taps a row and returns the address of the page it opened. */
    private static String open(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // getNextStartedActivity consumes the intent, so each call reads only the page that its
        // own tap started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString();
    }

    private static JsonObject prefs(String token) {
        try {
            return Backend.call("GET", "api/users/prefs", token, null).getAsJsonObject("result");
        } catch (Exception e) {
            // Checked exceptions are wrapped so that prefs can be called inside the idleUntil
            // conditions.
            throw new IllegalStateException(e);
        }
    }
}
