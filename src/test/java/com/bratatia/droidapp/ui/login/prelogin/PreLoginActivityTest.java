/*
 * Checks the screen shown before login: it lists a two-item sample feed, then after one second of
 * main-looper time it starts LoginActivity for a result, and a RESULT_OK answer finishes it.
 */
package com.bratatia.droidapp.ui.login.prelogin;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreLoginActivityTest {

    @Test
    public void theSampleFeedShowsThenLoginOpensAndItsSuccessClosesThisScreen() throws Exception {
        TestSupport.useThisApplicationsDatabase();
        PreLoginActivity activity = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        // The adapter holds exactly two items, and the first child row is read straight after
        // setup.
        RecyclerView feeds = activity.findViewById(R.id.rv_feeds);
        assertEquals(2, feeds.getAdapter().getItemCount());
        assertEquals("Arjun", ((TextView) feeds.getChildAt(0).findViewById(R.id.txt_child_name)).getText().toString());

        // Advancing the paused main looper by 1000 ms runs the delayed start of the login screen;
        // without it no intent would be queued yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // receiveResult finds the request code from the matching intent, so the activity's result
        // handler gets request code 1 together with RESULT_OK.
        assertEquals(1, login.requestCode);

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
