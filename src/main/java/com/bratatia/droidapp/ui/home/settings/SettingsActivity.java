/*
 * Shows the settings list and keeps the preference switches in step with the server and with push
 * topics. onCreate loads the current user and an AppController, getView shows the spinner, and
 * init asks AppController for the saved preferences. When they arrive, init builds a fixed list of
 * rows, inserts a header before each new category with sortAndAddSections and hands the result to
 * SettingsListAdapter. Taps on plain rows are routed by list position to other screens or external
 * pages, while switch toggles come back through the adapter to setOnclick, which sends all six
 * preferences at once and updates the three push topics. Both routes use hard-coded positions, so
 * the order of items added in init and the header insertion must stay in step with them.
 */
package com.bratatia.droidapp.ui.home.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.SettingsItems;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.responseobj.PrefResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.InAppWebViewActivity;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.invitefriends.InviteFriendsActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsActivity extends BaseActivity {

    private ProgressBar mProgressBar;
    // the list adapter
    private SettingsListAdapter mAdapter;
    private static String TAG = "SettingsActivity";
    private Context mContext;
    /**
     * Read once in onCreate; the invite-friends row needs both the user and its ID to be non-null.
     */
    private CurrentUser mCurrentUser;
    private AppController mAppController;

    /**
     * Returns true when at least one installed activity can handle the intent as a default action;
     * used to choose between an app link and its web page fallback.
     */
    private static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mContext = this;
        Utils.firebaseEventLog("settingsscreen", "action", "open");
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        mAppController = new AppController(this, getLifecycle());
        getView();
        init();
    }

    private void getView() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        findViewById(R.id.txt_home_button).setOnClickListener((v) -> onBackPressed());
        mProgressBar = findViewById(R.id.loading_spinner);
        // The spinner stays visible until the preferences request answers, either way.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void init() {

        final ListView listView = findViewById(R.id.awesome_list);

        // Asynchronous: the list stays empty until getResponse runs, and on failure it stays empty
        // with only a toast.
        mAppController.getPref(new ICallback<PrefResponse.Prefs>() {
            @Override
            public void getResponse(PrefResponse.Prefs prefs) {
                mProgressBar.setVisibility(View.GONE);
                Log.d(TAG, "getResponse() email: " + prefs.getEmailActivity());
                Log.d(TAG, "getResponse() email: " + prefs.getEmailAnnouncement());
                Log.d(TAG, "getResponse() push: " + prefs.getPushNotifActivity());
                Log.d(TAG, "getResponse() push: " + prefs.getPushNotifAnnouncement());
                Log.d(TAG, "getResponse() push: " + prefs.getPushNotifSuggestions());
                Log.d(TAG, "getResponse() autoShare: " + prefs.isUploadsAutoShareOnFb());

                ArrayList<SettingsItems> items = new ArrayList<>();

                // Type 0 marks a plain tappable row and type 1 a switch row whose state comes from
                // the server preferences; the second argument is the category that becomes a
                // section header.
                items.add(new SettingsItems("Invite friends", "Invite Friends", 0, false));
                items.add(new SettingsItems("Follow us on instagram", "Community", 0, false));
                items.add(new SettingsItems("Like us on facebook", "Community", 0, false));
                items.add(new SettingsItems("Follow us on twitter", "Community", 0, false));
                items.add(new SettingsItems("Follow us on pinterest", "Community", 0, false));
                items.add(new SettingsItems("Activity", "Push notifications", 1, prefs.getPushNotifActivity()));
                items.add(new SettingsItems("Announcements", "Push notifications", 1, prefs.getPushNotifAnnouncement()));
                items.add(new SettingsItems("Suggestions", "Push notifications", 1, prefs.getPushNotifSuggestions()));
                items.add(new SettingsItems("Activity", "Emails", 1, prefs.getEmailActivity()));
                items.add(new SettingsItems("Announcements", "Emails", 1, prefs.getEmailAnnouncement()));
                items.add(new SettingsItems("Auto share on facebook", "Sharing", 1, prefs.isUploadsAutoShareOnFb()));
                items.add(new SettingsItems("Report a problem", "Support", 0, false));
                items.add(new SettingsItems("Blog", "About", 0, false));
                items.add(new SettingsItems("Privacy policy", "About", 0, false));
                items.add(new SettingsItems("Terms of service", "About", 0, false));

                // With a header before each category change the positions become: 0 header, 1
                // Invite friends, 2 header, 3 to 6 the four community links, 7 header, 8 to 10
                // push Activity, Announcements and Suggestions, 11 header, 12 and 13 email
                // Activity and Announcements, 14 header, 15 auto share, 16 header, 17 Report a
                // problem, 18 header, 19 to 21 Blog, Privacy policy and Terms of service.
                ArrayList<SettingsItems> finalArrayList = sortAndAddSections(items);

                mAdapter = new SettingsListAdapter(mContext, finalArrayList);
                listView.setAdapter(mAdapter);
                // The switch listener is set right after the adapter is created, because the
                // adapter calls it without a null check.
                setOnclick(mAdapter);
            }

            @Override
            public void onFailure(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });

        // positions count the section header rows as well
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Only plain rows have cases; header rows and the switch rows at 8 to 15 fall through
            // and do nothing here. For example, position 4 is the third item added in init, pushed
            // up by the headers at 0 and 2.
            switch (position) {
                case 1:
                    // Without a loaded user ID a generic error toast is shown instead of opening
                    // the invite screen.
                    if (mCurrentUser != null && mCurrentUser.getId() != null) {
                        Intent inviteFriendIntent = new Intent(mContext, InviteFriendsActivity.class);
                        inviteFriendIntent.putExtra("userId", mCurrentUser.getId());
                        startActivity(inviteFriendIntent);
                    } else {
                        Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/_u/sampleapp/"));
                    startActivity(intent);
                    break;
                case 4:
                    String FACEBOOK_URL = "https://www.facebook.com/sampleapp";

                    String FACEBOOK_PAGE_ID = "100000000000000?referrer=app_link";
                    Intent intentFb = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/" + FACEBOOK_PAGE_ID));
                    // The app scheme link is tried first; if no installed app claims it, the web
                    // address is opened instead.
                    if (isAvailable(mContext, intentFb)) {
                        startActivity(intentFb);
                    } else {
                        Intent intentWeb = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(FACEBOOK_URL));
                        startActivity(intentWeb);
                    }
                    break;
                case 5:
                    Intent intentTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleapp"));
                    startActivity(intentTwitter);
                    break;
                case 6:
                    String PINTEREST_URL = "https://in.pinterest.com/SampleApp/?eq=sampleapp&etslf=1419";
                    Intent intentPinterest = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("pinterest://in.pinterest.com/SampleApp/?eq=sampleapp&etslf=1419"));
                    // Same app-first, web-fallback choice as the row at position 4.
                    if (isAvailable(mContext, intentPinterest)) {
                        startActivity(intentPinterest);
                    } else {
                        Intent intentWebPinterest = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(PINTEREST_URL));
                        startActivity(intentWebPinterest);
                    }
                    break;
                case 17:
                    // Uses the enclosing activity as the context, the same object as mContext.
                    Intent intentReportProblem = new Intent(this, ReportProblemActivity.class);
                    startActivity(intentReportProblem);
                    break;
                case 19:
                    Intent intentBlog = new Intent(Intent.ACTION_VIEW, Uri.parse("https://medium.com/sampleapp"));
                    startActivity(intentBlog);
                    break;
                case 20:
                    // Privacy policy and terms open in the in-app web view with the address passed
                    // as the "url" extra, while the blog row opens an external viewer.
                    Intent intentPrivacy = new Intent(mContext, InAppWebViewActivity.class);
                    intentPrivacy.putExtra("url", "http://www.sampleapp.example/privacy");
                    startActivity(intentPrivacy);
                    break;
                case 21:
                    Intent intentTOS = new Intent(mContext, InAppWebViewActivity.class);
                    intentTOS.putExtra("url", "http://www.sampleapp.example/tos");
                    startActivity(intentTOS);
                    break;

            }
        });
    }

    private void setOnclick(SettingsListAdapter adapter) {
        // Any single toggle re-sends the whole preference set, read back from the adapter's items,
        // which the adapter updates before calling this listener.
        adapter.setOnItemClickListener((position, view) -> {
            try {
                // Fixed positions from the layout traced in init; 9 holds push announcements and
                // 10 push suggestions, so the reads are not in index order.
                boolean push_pref_activity = adapter.getItem(8).isOn();
                boolean push_pref_suggestions = adapter.getItem(10).isOn();
                boolean push_pref_announcements = adapter.getItem(9).isOn();
                boolean email_pref_activity = adapter.getItem(12).isOn();
                boolean email_pref_announcements = adapter.getItem(13).isOn();
                boolean uploads_auto_share_on_facebook = adapter.getItem(15).isOn();

                getPref(push_pref_activity,
                        push_pref_announcements,
                        push_pref_suggestions,
                        email_pref_activity,
                        email_pref_announcements,
                        uploads_auto_share_on_facebook);

                sub_unSub(push_pref_activity, push_pref_announcements, push_pref_suggestions);

            } catch (NullPointerException e){
                Toast.makeText(mContext,"Something went worng, please try agian",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * adds sections to the list items
     *
     * @param list list of items
     * @param <T>  type of item
     * @return final ArrayList with sections
     */
    private <T extends SettingsItems> ArrayList<T> sortAndAddSections(ArrayList<T> list) {
        // Walks the list once in order and adds a header only when the category differs from the
        // previous item's, so nothing is sorted and a category is grouped only if its items are
        // already adjacent.
        ArrayList<T> tempList = new ArrayList<>();
        // Starting from an empty string gives the first item a header unless its own category is
        // empty.
        String lastSection = "";

        for (int n = 0; n < list.size(); n++) {
            if (!lastSection.equals(list.get(n).getCategory())) {
                // A header uses the category as its name, has no category and type 2, and is also
                // flagged with setToSectionHeader, which is what the adapter checks. The cast to T
                // holds for the call from init, where T is SettingsItems.
                T item = (T) new SettingsItems(list.get(n).getCategory(), null, 2, false);
                item.setToSectionHeader();
                tempList.add(item);
                lastSection = list.get(n).getCategory();
            }
            tempList.add(list.get(n));
        }

        return tempList;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each of the three push preferences maps to one messaging topic: subscribe when on,
     * unsubscribe when off. The calls run on every toggle, so topic membership is re-applied from
     * the current switch values each time.
     */
    private void sub_unSub(boolean push_pref_activity, boolean push_pref_announcements, boolean push_pref_suggestions) {


        if (push_pref_activity) {
            FirebaseMessaging.getInstance().subscribeToTopic("activity");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("activity");
        }

        if (push_pref_announcements) {
            FirebaseMessaging.getInstance().subscribeToTopic("announcements");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("announcements");
        }

        if (push_pref_suggestions) {
            FirebaseMessaging.getInstance().subscribeToTopic("suggestions");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("suggestions");
        }

    }

    /**
     * Packs the six values under the keys the server expects and sends them through setPref; the
     * outcome is only logged, so a failed save still leaves the switches showing the new values.
     */
    private void getPref(boolean push_pref_activity,
                         boolean push_pref_announcements,
                         boolean push_pref_suggestions,
                         boolean email_pref_activity,
                         boolean email_pref_announcements,
                         boolean uploads_auto_share_on_facebook) {

        Log.d(TAG, "Prefrences" + push_pref_activity + push_pref_announcements + email_pref_activity + email_pref_announcements);
        HashMap<String, Object> maps = new HashMap();
        maps.put("pushNotifActivity", push_pref_activity);
        maps.put("pushNotifAnnouncement", push_pref_announcements);
        maps.put("pushNotifSuggestions", push_pref_suggestions);
        maps.put("emailActivity", email_pref_activity);
        maps.put("emailAnnouncement", email_pref_announcements);
        maps.put("uploadsAutoShareOnFb", uploads_auto_share_on_facebook);

        mAppController.setPref(maps, new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean success) {
                if (success) {
                    Log.d(TAG, "getResponse() returned: " + "SUCCESS");
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                Log.d(TAG, "onFailure() returned: " + "FAILED");
            }
        });
    }


}
