package com.bratatia.droidapp.ui.home;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratatia.backend.BackendServer;
import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the home screen in tests: opens it signed in, waits for feed rows, lays the list out so
 * its rows exist, and seeds the server the way other users' devices would.
 */
public final class HomeScreens {

    private HomeScreens() {
    }

    /** The backend replacement running with nothing stored, so each test sees only its own data. */
    public static void freshBackend() {
        Backend.start();
        BackendServer.reset();
    }

    /** A screen test's start: this test's database, Picasso's provider, and the server with nothing stored. */
    public static void freshApp() throws Exception {
        TestSupport.useThisApplicationsDatabase();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.bratatia.droidapp.com.squareup.picasso");
        freshBackend();
    }

    public static HomeActivity open() {
        return open(new Intent());
    }

    public static HomeActivity open(Intent intent) {
        // Location already allowed: home would ask for it otherwise, and the request is a started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle(300);
        return home;
    }

    /** Runs the main looper with the clock moving, so delayed posts (paging waits 200 ms) run. */
    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown feed list once it holds at least the given number of rows and the signed-in user, whom its cards' actions read, is known. */
    public static RecyclerView feed(HomeActivity home, int rows) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.rv_feeds);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows
                    && com.bratatia.droidapp.utils.FirebaseUserUtils.getCurrentUser(home) != null;
        });
        return home.findViewById(R.id.rv_feeds);
    }

    /** The row at a position, laid out on a phone-sized list. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Pulls the feed down, as the user's swipe would. */
    public static void pullToRefresh(HomeActivity home) throws Exception {
        SwipeRefreshLayout layout = home.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    public static void name(String token, String fullName) throws Exception {
        Backend.call("POST", "api/users/edit-principal", token, "{\"fullName\":\"" + fullName + "\"}");
    }

    public static String id(String token) throws Exception {
        return Backend.call("GET", "api/profile", token, null).getAsJsonObject("result").get("id").getAsString();
    }

    public static void follow(String token, String targetId) throws Exception {
        Backend.call("POST", "api2/follows", token, "{\"target\":\"" + targetId + "\",\"type\":\"PARENT\"}");
    }

    public static long starCount(String token, String contentId) {
        try {
            return Backend.call("GET", "api/content/details/" + contentId, token, null).getAsJsonObject("result").get("starredByCount").getAsLong();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
