/*
 * Runs the signed-in home screen. onCreate records launch flags in shared preferences, wires up
 * the bottom tabs and the drawer, shows the feed and then whatever screen the launch intent asks
 * for, and starts background work, the unread count and a one-time location report. Tab selections
 * go through onTabSelected to showFragment, which swaps fragment_container without a back-stack
 * entry; the send* methods swap it with an entry, so Back returns. pushReceiver listens only
 * between onResume and onPause. The location report passes from the permission check through
 * FetchAddressIntentService and a ResultReceiver to AppController, and a saved flag stops further
 * reports once the server answers.
 */
package com.bratatia.droidapp.ui.home;

import android.Manifest;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.responseobj.SchoolSectionResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.services.DeleteTokenService;
import com.bratatia.droidapp.services.FetchAddressIntentService;
import com.bratatia.droidapp.services.GCMNetworkService;
import com.bratatia.droidapp.ui.AddChildActivity;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.basefeed.BaseFeedFragment;
import com.bratatia.droidapp.ui.home.competition.CompetitionContentFragment;
import com.bratatia.droidapp.ui.home.discover.DiscoverFragment;
import com.bratatia.droidapp.ui.home.leaderboard.LeaderboardFragment;
import com.bratatia.droidapp.ui.home.notifications.NotificationFragment;
import com.bratatia.droidapp.ui.home.notifications.PopUpNotificationActivity;
import com.bratatia.droidapp.ui.home.profile.badgewall.UserBadgeWallFragment;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.home.profile.schooluploads.SchoolUploadsFragment;
import com.bratatia.droidapp.ui.home.profile.userprofile.ProfileFragment;
import com.bratatia.droidapp.ui.home.themedGalleries.ThemedGalleriesFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.ui.suggestedfollow.SuggestedFollowActivity;
import com.bratatia.droidapp.ui.upload.UploadActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

/**
 * The home screen of a signed-in user: a bottom navigation over fragment_container (feeds 0,
 * discover 1, upload 2, notifications 3, profile 4) and a drawer.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Indexes match toggleBottomNavigation's tab numbers, so this order must not change. Any index
     * outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TABS = {R.id.nav_feeds, R.id.nav_discover, R.id.nav_upload, R.id.nav_notifications, R.id.nav_profile};
    private BottomNavigationView bottomNavigation;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Reaching home ends the first launch: the splash no longer sends the user to pre-login.
        SharedPrefsUtils.setBooleanPreference(this, AppConstants.sKEY_IS_FIRST_LAUNCH, false);
        // The reminders (InAppNotificationReceiver, DeviceBootIntentService) tell account holders by this flag.
        SharedPrefsUtils.setBooleanPreference(this, AppConstants.sKEY_IS_ACCOUNT_CREATED, true);
        // The daily upload check (FetchUploadIntentService) is armed once, not only after a reboot.
        if (SharedPrefsUtils.getBooleanPreference(this, AppConstants.sKEY_FIRST_TIME_FOR_FIVE_DAY, true)) {
            // The preference defaults to true when unset, so a fresh install arms the check here
            // and the flag is then cleared.
            Utils.InAppNotificationUploadedOnce(this);
            SharedPrefsUtils.setBooleanPreference(this, AppConstants.sKEY_FIRST_TIME_FOR_FIVE_DAY, false);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // The boolean returned by onTabSelected decides whether BottomNavigationView marks the
        // item as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(this::onTabSelected);
        // Fragments select their own tab when they resume: a tab that is already selected stays.
        bottomNavigation.setOnNavigationItemReselectedListener(item -> {
        });
        ((NavigationView) findViewById(R.id.navigation_view)).setNavigationItemSelectedListener(item -> {
            // Only logout acts. Every item returns true, so the drawer marks it selected even
            // though nothing else happens.
            if (item.getItemId() == R.id.nav_logout) {
                logOut();
            }
            return true;
        });
        // After recreation, the FragmentManager restores the fragment in fragment_container, and
        // the launch intent has already been handled. Repeating these steps would replace the
        // restored screen with the feed.
        if (savedInstanceState == null) {
            // No back-stack entry, so Back from the feed leaves the activity.
            showFragment(new BaseFeedFragment(), "BaseFeedFragment", false);
            openFromIntent(getIntent());
        }
        // Unlike the block above, these three run on every onCreate, including after rotation.
        startSignedInWork();
        updateNotificationCount();
        reportLocation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent() calls see this intent rather than the
        // launch one.
        setIntent(intent);
        openFromIntent(intent);
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    // --- home screen and feeds

    /**
     * Selects a bottom tab (feeds 0, discover 1, upload 2, notifications 3, profile 4) and shows
     * its screen, unless it is the tab already selected.
     */
    public void toggleBottomNavigation(int tab) {
        // Selecting a different item fires the selected listener, which leads to onTabSelected and
        // then showFragment. For example, 3 maps to nav_notifications and shows
        // NotificationFragment. Selecting the current item fires only the empty reselected
        // listener.
        bottomNavigation.setSelectedItemId(TABS[tab]);
    }

    private boolean onTabSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_feeds:
                showFragment(new BaseFeedFragment(), "BaseFeedFragment", false);
                return true;
            case R.id.nav_discover:
                showFragment(DiscoverFragment.newInstance(null, null), "DiscoverFragment", false);
                return true;
            case R.id.nav_upload:
                openUploadOption();
                // Upload is a dialog, not a screen. Returning false keeps the highlight on the
                // previous tab, so tapping upload again goes through the selected listener once
                // more.
                return false;
            case R.id.nav_notifications:
                showFragment(new NotificationFragment(), "NotificationFragment", false);
                return true;
            case R.id.nav_profile:
                showFragment(ProfileFragment.newInstance("Own"), "ProfileFragment", false);
                return true;
            default:
                return false;
        }
    }

    /**
     * replace discards whatever the container holds. With addToBackStack, Back restores the screen
     * that was replaced. Tab screens pass false and the send* screens pass true.
     */
    private void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // commit() schedules the transaction on the main thread rather than running it
        // immediately.
        transaction.commit();
    }

    public void updateStatusBarColor(String hexColor) {
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their color.
        // parseColor throws IllegalArgumentException for a string it cannot parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(hexColor));
        }
    }

    public DisplayMetrics displayMatrix() {
        // A new DisplayMetrics is filled on each call, so callers get the display's values at the
        // time of the call.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Shows the number of unread notifications on the notifications tab.
     */
    public void updateNotificationCount() {
        // This reads the database on the calling thread each time. With 4 unread, the tab title
        // becomes the string plus " (4)"; with 0, only the string is shown.
        int unread = new DBHelper(this).numberOfUnReadNotifications();
        String title = getString(R.string.nav_notifications);
        bottomNavigation.getMenu().findItem(R.id.nav_notifications).setTitle(unread > 0 ? title + " (" + unread + ")" : title);
    }

    /**
     * Pushes that arrive while home is shown (MyFirebaseMessagingService): each updates the
     * notifications count, and a popup push opens its page as a popup row does.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A popupNotification opens its content extra as the url. Any other action registered
            // in onResume, which means pushNotification, only recounts.
            if ("popupNotification".equals(intent.getAction())) {
                startActivity(new Intent(context, PopUpNotificationActivity.class).putExtra("url", intent.getStringExtra("content")));
            } else {
                updateNotificationCount();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter pushes = new IntentFilter("pushNotification");
        pushes.addAction("popupNotification");
        // Registered here and removed in onPause, so pushes that arrive while home is paused are
        // not heard. The count then refreshes only on the next push or onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushes);
    }

    @Override
    protected void onPause() {
        // The receiver is a final field, so this unregisters the same instance that onResume
        // registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    public void showHowToBecomeArtistOfTheDay() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.timion_of_the_day)
                .setMessage(R.string.how_to_be_timion_of_the_day)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void sendToProfile(String userId) {
        showFragment(OthersProfileFragment.newInstance(userId), "OthersProfileFragment", true);
    }

    public void sendToImageDetail(String imageId) {
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("imageId", imageId);
        intent.putExtra("isCommentClick", 0);
        startActivity(intent);
    }

    public void sendToOwnBadgewall(String userId, String userType, boolean isOwn) {
        showFragment(UserBadgeWallFragment.newInstance(userId, userType, isOwn), "UserBadgeWallFragment", true);
    }

    public void sendToCategory(String id, String name) {
        showFragment(SchoolUploadsFragment.newInstance(id, name), "SchoolUploadsFragment", true);
    }

    public void sendToCollection(String tag, String title) {
        showFragment(ThemedGalleriesFragment.newInstance(tag, title), "ThemedGalleriesFragment", true);
    }

    public void sendToContest(String competitionId) {
        showFragment(CompetitionContentFragment.newInstance(competitionId), "CompetitionContentFragment", true);
    }

    /**
     * Opens the leaderboard on a tab: 0 the artist of the day, 1 the leaders.
     */
    public void sendToLeaderBoard(int tab) {
        // The tab is passed unchanged to LeaderboardFragment.
        showFragment(LeaderboardFragment.newInstance(tab), "LeaderboardFragment", true);
    }

    /**
     * Asks whether the new artwork comes from the camera or the gallery, then opens the upload.
     */
    public void openUploadOption() {
        // The dialog's which argument is an index into this array. Tapping the second row gives
        // which 1, which sends "GALLERY".
        String[] sources = {getString(R.string.home_upload_camera), getString(R.string.home_upload_gallery)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.nav_upload)
                .setItems(sources, (dialog, which) -> {
                    Intent intent = new Intent(this, UploadActivity.class);
                    intent.putExtra("fab_input", which == 0 ? "CAMERA" : "GALLERY");
                    // With no signed-in user, userID is null, but UploadActivity still opens.
                    CurrentUser user = FirebaseUserUtils.getCurrentUser(this);
                    intent.putExtra("userID", user == null ? null : user.getId());
                    startActivity(intent);
                })
                .show();
    }

    public void sendToEditProfile() {
        Intent intent = new Intent(this, EditProfileActivity.class);
        intent.putExtra("userType", "Own");
        startActivity(intent);
    }

    public void sendToAddChild() {
        startActivity(new Intent(this, AddChildActivity.class));
    }

    /**
     * The screen another activity or a tapped notification asked for: a profile (extras
     * fragmentName, id and from), or what the notification's link names, as on a notification row.
     */
    private void openFromIntent(Intent intent) {
        String fragmentName = intent.getStringExtra("fragmentName");
        // If OthersProfileFragment arrives without an id, this branch is skipped and the next two
        // checks are tried instead.
        if ("OthersProfileFragment".equals(fragmentName) && intent.getStringExtra("id") != null) {
            // This is pushed onto the back stack over the feed that onCreate just showed, so Back
            // returns to the feed.
            sendToProfile(intent.getStringExtra("id"));
        } else if ("ProfileFragment".equals(fragmentName)) {
            // The profile draws itself only once on screen, so its tab is selected after the window is attached.
            bottomNavigation.post(() -> toggleBottomNavigation(4));
        } else if (intent.getBooleanExtra("isTappedOnNotification", false) && !TextUtils.isEmpty(intent.getStringExtra("showOnTap"))) {
            // Posted like the profile tab above, which a link can name too.
            bottomNavigation.post(() -> NotificationFragment.openLink(this, intent.getStringExtra("showOnTap"), new NotificationResult()));
        }
    }

    /**
     * Work that nothing else starts: the school's class sections for the child pickers, the
     * suggested follows for a user who has just signed up, and the push token's registration.
     */
    private void startSignedInWork() {
        // The sections are stored as one comma-joined string, for example ["A","B"] becomes "A,B".
        // A failure is ignored and leaves the stored value unchanged.
        new AppController(this, getLifecycle()).getSchoolSections(new ICallback<SchoolSectionResponse.SectionResult>() {
            @Override
            public void getResponse(SchoolSectionResponse.SectionResult result) {
                // A null result or null sections also leaves the previous value in place.
                if (result != null && result.getSections() != null) {
                    SharedPrefsUtils.setStringPreference(HomeActivity.this, AppConstants.KEY_SCHOOL_SECTIONS, TextUtils.join(",", result.getSections()));
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });
        // The flag is cleared before the screen starts, so the suggested follows open only once,
        // even if onCreate runs again.
        if (SharedPrefsUtils.getBooleanPreference(this, AppConstants.sKEY_IS_NEW_USER, false)) {
            SharedPrefsUtils.setBooleanPreference(this, AppConstants.sKEY_IS_NEW_USER, false);
            startActivity(new Intent(this, SuggestedFollowActivity.class));
        }
        // A token stored before sign-in is registered by GCMNetworkService's one-off task, a first
        // one by its refresh (MyFirebaseInstanceIDService).
        if (getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null) != null) {
            // The task may run within 0 to 30 seconds of scheduling, and only with a connected
            // network.
            GcmNetworkManager.getInstance(this).schedule(new OneoffTask.Builder().setService(GCMNetworkService.class)
                    .setExecutionWindow(0L, 30L).setTag("regular_task").setRequiredNetwork(Task.NETWORK_STATE_CONNECTED).build());
        } else {
            // The return value is unused. If no token exists yet, getToken starts creating one and
            // returns null.
            FirebaseInstanceId.getInstance().getToken();
        }
    }

    /**
     * Signs out of Firebase and Facebook, drops the session and the push token, and starts the app
     * over, which leads a signed-out user to the pre-login screen.
     */
    private void logOut() {
        // Signing out comes before relaunching so that the fresh start already sees no user.
        FirebaseUserUtils.logOut(this);
        startService(new Intent(this, DeleteTokenService.class));
        Intent restart = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so nothing signed-in stays
        // below the launch screen. finish() also ends this one.
        restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restart);
        finish();
    }

    // --- upload, notifications and settings

    private static final int LOCATION_REQUEST = 7;
    /**
     * Request code 7 is how onRequestPermissionsResult recognizes this request.
     */
    private static final String LOCATION_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;

    /**
     * Sends the device's address to the server once. Without the location permission it asks for
     * it, but not within a day of a refusal and not after three refusals.
     */
    private void reportLocation() {
        // Once the server has answered, this returns at once on every later launch.
        if (SharedPrefsUtils.getBooleanPreference(this, AppConstants.sKEY_IS_LOCATION_UPDATED, false)) return;
        if (ContextCompat.checkSelfPermission(this, LOCATION_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            // A never-refused user has time 0, so the difference exceeds a day and the request is
            // made. With count 2 and a refusal 30 hours ago, it asks again. At count 3, it never
            // asks again.
            if (SharedPrefsUtils.getIntegerPreference(this, AppConstants.sKEY_LOCATION_PERMISSION_IGNORE_COUNT, 0) < 3
                    && System.currentTimeMillis() - SharedPrefsUtils.getLongPreference(this, AppConstants.sKEY_LOCATION_PERMISSION_IGNORE_TIME, 0) > AlarmManager.INTERVAL_DAY) {
                ActivityCompat.requestPermissions(this, new String[]{LOCATION_PERMISSION}, LOCATION_REQUEST);
            }
            // This returns whether or not it asked. A grant reaches reportLocation again through
            // onRequestPermissionsResult.
            return;
        }
        // Only the cached network fix is read and no new one is requested. A null ends the
        // attempt, and the next onCreate tries again.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) return;
        // new Handler() binds to the current thread's looper, here the main thread, so
        // onReceiveResult runs on the main thread. It can touch the activity and the captured
        // location.
        ResultReceiver address = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Any code other than 0 drops the result and leaves the flag unset, so a later
                // onCreate retries.
                if (resultCode != 0) return;
                HashMap<String, Object> params = new HashMap<>();
                params.put("address", resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY"));
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
                new AppController(HomeActivity.this).updateLocation(params, new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean updated) {
                        // The flag is set for any response, including false. Only onFailure leaves
                        // it unset for another attempt.
                        SharedPrefsUtils.setBooleanPreference(HomeActivity.this, AppConstants.sKEY_IS_LOCATION_UPDATED, true);
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                    }
                });
            }
        };
        // From Android 8 on, this starts a foreground service, which must call startForeground
        // soon after it starts.
        ContextCompat.startForegroundService(this, new Intent(this, FetchAddressIntentService.class)
                .putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", address)
                .putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", location));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first for every code. Requests other than LOCATION_REQUEST are then ignored
        // here.
        if (requestCode != LOCATION_REQUEST) return;
        // An empty grantResults, as when the request is interrupted, counts as a refusal. The
        // count goes up and the time is reset, so the third refusal stops further requests.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reportLocation();
        } else {
            SharedPrefsUtils.setIntegerPreference(this, AppConstants.sKEY_LOCATION_PERMISSION_IGNORE_COUNT,
                    SharedPrefsUtils.getIntegerPreference(this, AppConstants.sKEY_LOCATION_PERMISSION_IGNORE_COUNT, 0) + 1);
            SharedPrefsUtils.setLongPreference(this, AppConstants.sKEY_LOCATION_PERMISSION_IGNORE_TIME, System.currentTimeMillis());
        }
    }
}
