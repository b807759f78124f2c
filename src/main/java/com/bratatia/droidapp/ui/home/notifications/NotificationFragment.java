/*
 * Shows the stored notification list with pull-to-refresh, fetches the last seven days of
 * notifications from the server into the local database, and routes taps on rows, user names,
 * images and pop-ups to other screens. onViewCreated binds the views, builds the adapter from the
 * database, and only then starts the fetch, so the adapter is filled from rows already stored when
 * the view is created. The static openLink turns an app link's path segments into a HomeActivity
 * navigation call, or opens any other link in a web view. The log helpers map known notification
 * titles to analytics events, and leaving the screen marks every stored notification read.
 */
package com.bratatia.droidapp.ui.home.notifications;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.util.Attributes;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.NotificationResult;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.NotificationsResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.DBHelper;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.InAppWebViewActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.NotificationUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.List;

public class NotificationFragment extends BaseFragment {

    /**
     * Also used by the static openLink, which has no instance to log from.
     */
    private static final String sTAG = "NotificationFragment";
    /**
     * The hosting activity, taken in onCreate; DBHelper, the font asset, the layout manager and
     * the toasts all use it.
     */
    private Context mContext;
    private AppController mAppController;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Made visible in init only when the adapter has no rows; nothing in this class hides it
     * again.
     */
    private LinearLayout emptyNotification;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The controller is handed the fragment's lifecycle along with the context.
        mAppController = new AppController(mContext, getLifecycle());
        Utils.firebaseEventLog("notificationscreen", "action", "open");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before init, which uses the swipe layout, recycler view and empty view bound
        // here.
        getView(view);
        init();
        fetchNotifications();
    }

    void fetchNotifications() {
        // Appends a query asking for seven days, e.g. "<notifications endpoint>?daysAgo=7".
        String url = AppConstants.API.Notifications() + "?daysAgo=7";
        mAppController.getNotifications(url, getNotificationsCallBack());
    }

    private ICallback<NotificationsResponse.NotificationRespResult> getNotificationsCallBack() {
        return new ICallback<NotificationsResponse.NotificationRespResult>() {
            @Override
            public void getResponse(NotificationsResponse.NotificationRespResult notificationFeedRespResult) {

                List<NotificationResult> dataList = notificationFeedRespResult.getMatches();
                Log.d(sTAG, "Result :" + dataList);
                Log.d(sTAG, "Number of data received: " + dataList.size());

                DBHelper dbHelper = new DBHelper(mContext);

                for (NotificationResult result : dataList) {
                    // Every fetched row is stored with its pop-up marked seen and typed
                    // Notification, so openLink's InApp-only event logging skips these rows; the
                    // upload event is the only one logged without that check.
                    result.setPopUpSeen(true);
                    result.setNotificationType(NotificationResult.NotificationType.Notification);
                    dbHelper.insertNotification(result);
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                // A null message shows no toast at all; an empty one is replaced with the generic
                // text.
                if (errorMessage != null) {
                    if (errorMessage.isEmpty()) {
                        errorMessage = "Oops! Some thing went wrong please try again later.";
                    }
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void getView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        final TextView txtNotificationIcon = view.findViewById(R.id.txt_notification_icon);
        // The icon text view draws its glyph from the font file bundled in assets.
        final Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        txtNotificationIcon.setTypeface(font);
        emptyNotification = view.findViewById(R.id.ll_notification);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.rv_notifications);
        // Assumes the host is HomeActivity, which owns the drawer.
        view.findViewById(R.id.txt_home_button).setOnClickListener(v -> {
            ((HomeActivity) getActivity()).toggleDrawer();
        });
    }

    private void init() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                R.color.yellow, R.color.pink_bratatia);
        // Pulling to refresh only hides the spinner after 500 ms; it does not fetch or reload
        // anything.
        mSwipeRefreshLayout.setOnRefreshListener(
                () -> mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 500)
        );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        NotificationAdapter mAdapter = new NotificationAdapter(mContext, getData());
        // Lets only one row be swiped open at a time.
        mAdapter.setMode(Attributes.Mode.Single);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // Checked once, right after the adapter is filled from the database.
        if (mAdapter.getItemCount() == 0) {
            emptyNotification.setVisibility(View.VISIBLE);
        }
        setOnItemClickListner(mAdapter);
        NotificationUtils.clearNotifications(mContext);
    }


    /**
     * Opens a new DBHelper on each call and returns every stored notification.
     */
    private List<NotificationResult> getData() {
        DBHelper dbHelper = new DBHelper(mContext);
        return dbHelper.getAllNotifications();
    }

    private void markAllRead() {
        DBHelper dbHelper = new DBHelper(mContext);
        dbHelper.markNotificationsAsRead();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs before the count update below, so the home screen counts after every row has been
        // marked read.
        markAllRead();
        //update the count on the main activity
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateNotificationCount();
        }
    }


    private void setOnItemClickListner(NotificationAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new NotificationAdapter.MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Rows with no item are ignored, and a row opens something only when its showOnTap
                // link is non-null and non-empty.
                if (mAdapter.getItem(position) != null) {

                    if (mAdapter.getItem(position).getShowOnTap() != null && !mAdapter.getItem(position).getShowOnTap().isEmpty()) {

                        String link = mAdapter.getItem(position).getShowOnTap();
                        NotificationResult item = mAdapter.getItem(position);
                        openLink((HomeActivity) getActivity(), link, item);
                    }
                }
            }

            @Override
            public void onPopUpNotificationClick(int position, View v) {
                // The pop-up's content is sent as the "url" extra that PopUpNotificationActivity
                // loads; a row without pop-up data only shows a toast.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getPopupNotificationData() != null) {
                    String link = mAdapter.getItem(position).getPopupNotificationData().getContent();
                    Intent intent = new Intent(mContext, PopUpNotificationActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUserNameClick(int position, View v, String userId) {

                if (userId != null) {
                    ((HomeActivity) getActivity()).sendToProfile(userId);
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNotiImageClick(int position, View v, String imagePath) {
                // A null or empty image path does nothing; otherwise the image is shown full size
                // in a dialog.
                if (imagePath != null && !imagePath.isEmpty()) {
                    Dialog dialogBuilder = new Dialog(getActivity(), R.style.CustomDialog);
                    // A null parent makes inflate return the layout's own root, without layout
                    // params from a parent.
                    ViewGroup viewGroup = null;
                    dialogBuilder.setContentView(getActivity().getLayoutInflater().inflate(R.layout.notification_popup, viewGroup));
                    ImageView imageView = dialogBuilder.findViewById(R.id.img);
                    Glide.with(mContext)
                            .load(imagePath)
                            .placeholder(R.drawable.feedimgplaceholder)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade()
                            .dontAnimate()
                            .into(imageView);
                    dialogBuilder.show();
                }
            }
        });

    }

    /**
     * Opens what a notification's link names: an app link's screen on the home screen, any other
     * link in the web view. Used by a row tap here and by a tapped push on HomeActivity; the item's
     * title and type tell which event to log.
     */
    public static void openLink(HomeActivity home, String link, NotificationResult item) {
        Uri uri = Uri.parse(link);
        Log.d(sTAG, "link: " + uri);
        Log.d(sTAG, "path " + uri.getPath());
        Log.d(sTAG, "path seg" + uri.getPathSegments());
        Log.d(sTAG, "Last path" + uri.getLastPathSegment());
        List<String> templist = uri.getPathSegments();
        // Most branches read segments by index, so a path shorter than the branch expects, such as
        // "/app/item", throws an index error that the catch below turns into a toast.
        try {
            // Only links whose first segment is "app" are routed inside the app; anything else,
            // including a link with no path, falls through to the web view.
            if (templist != null && !templist.isEmpty() && "app".equals(templist.get(0))) {
                // Exactly "/app/profile" opens bottom tab 4 and is the only profile form that can
                // log an event.
                if (templist.size() == 2 && "profile".equals(templist.get(1))) {

                    //log event to firebase
                    if (item.getNotificationTitle() != null && item.getNotificationType().equals(NotificationResult.NotificationType.InApp)) {
                        logProfileEvents(item.getNotificationTitle());
                    }

                    home.toggleBottomNavigation(4);
                } else if ("profile".equals(templist.get(1)) && "cp".equals(templist.get(2))) {
                    String userId = templist.get(3);
                    home.sendToProfile(userId);
                } else if ("profile".equals(templist.get(1)) && !"cp".equals(templist.get(2))) {
                    String userId = templist.get(2);
                    home.sendToProfile(userId);
                } else if ("item".equals(templist.get(1))) {
                    String imageId = templist.get(2);
                    home.sendToImageDetail(imageId);
                } else if ("collection".equals(templist.get(1))) {
                    // The third segment is passed as both arguments.
                    home.sendToCollection(templist.get(2), templist.get(2));
                } else if ("competitions".equals(templist.get(1))) {
                    String compoId = templist.get(2);
                    home.sendToContest(compoId);
                } else if ("bw".equals(templist.get(1))) {
                    String upperPathType;
                    // Bare "/app/bw": SCHOOL, ORG and ASSOCIATE accounts, compared
                    // case-insensitively, and a missing current user go to tab 4; any other
                    // account opens its own principal badge wall.
                    if (templist.size() == 2) {
                        CurrentUser currentUser = FirebaseUserUtils.getCurrentUser(home);
                        if (currentUser != null) {

                            String userId = currentUser.getId();
                            String accountType = currentUser.getAccountType();
                            if (accountType.equalsIgnoreCase("SCHOOL") ||
                                    accountType.equalsIgnoreCase("ORG") ||
                                    accountType.equalsIgnoreCase("ASSOCIATE")) {
                                home.toggleBottomNavigation(4);

                            } else {
                                home.sendToOwnBadgewall(userId, "principal", true);
                            }

                        } else {
                            home.toggleBottomNavigation(4);
                        }
                        //log event to firebase
                        if (item.getNotificationTitle() != null && item.getNotificationType().equals(NotificationResult.NotificationType.InApp)) {
                            logBadgeWallEvents(item.getNotificationTitle());
                        }
                    } else {
                        String userId = templist.get(3);
                        // "/app/bw/principals/7?own=true" opens user "7"'s wall as "principal"
                        // with isOwn true; any third segment other than "principals" gives
                        // "child".
                        upperPathType = "principals".equalsIgnoreCase(templist.get(2)) ? "principal" : "child";
                        String own = uri.getQueryParameter("own");
                        // A missing "own" parameter counts as false, and parseBoolean is true only
                        // for "true" in any case.
                        boolean isOwn = Boolean.parseBoolean(own != null ? uri.getQueryParameter("own") : "false");
                        home.sendToOwnBadgewall(userId, upperPathType, isOwn);
                    }
                } else if ("feeds".equals(templist.get(1))) {
                    //log event to firebase
                    if (item.getNotificationTitle() != null && item.getNotificationType().equals(NotificationResult.NotificationType.InApp)) {
                        logFeedEvents(item.getNotificationTitle());
                    }
                    home.toggleBottomNavigation(0);
                } else if ("discover".equals(templist.get(1))) {
                    //log event to firebase
                    if (item.getNotificationTitle() != null && item.getNotificationType().equals(NotificationResult.NotificationType.InApp)) {
                        logDiscoverEvents(item.getNotificationTitle());
                    }
                    home.toggleBottomNavigation(1);
                } else if ("leaderboard".equals(templist.get(1))) {
                    // Bare "/app/leaderboard" opens board 1; the event is logged only for a
                    // titled InApp item, as in the other branches.
                    if (templist.size() == 2) {
                        //log event to firebase
                        if (item.getNotificationTitle() != null && item.getNotificationType().equals(NotificationResult.NotificationType.InApp)) {
                            logLeaderboardEvents(item.getNotificationTitle());
                        }
                        home.sendToLeaderBoard(1);

                    } else {
                        // Any third segment other than "month-leader", compared
                        // case-insensitively, opens board 0.
                        if ("month-leader".equalsIgnoreCase(templist.get(2))) {
                            home.sendToLeaderBoard(1);
                        } else {
                            home.sendToLeaderBoard(0);
                        }
                    }
                } else if ("content".equals(templist.get(1))) {
                    // Only "/app/content/latest/<id>" opens a category, named by the "name" query
                    // parameter when it is non-empty and "Category" otherwise; other content paths
                    // do nothing.
                    if (templist.size() == 4 && "latest".equals(templist.get(2))) {
                        String id = templist.get(3);
                        String name = "Category";
                        if (uri.getQueryParameter("name") != null && !uri.getQueryParameter("name").isEmpty()) {
                            name = uri.getQueryParameter("name");
                        }
                        home.sendToCategory(id, name);
                    }
                } else if ("edit".equals(templist.get(1))) {
                    home.sendToEditProfile();
                } else if ("add-child".equals(templist.get(1)) && "parent".equals(templist.get(2))) {
                    home.sendToAddChild();
                } else if ("upload".equals(templist.get(1))) {
                    home.openUploadOption();
                    // Runs for every titled upload link whatever its type, after
                    // the upload options open.
                    if (item.getNotificationTitle() != null) logUploadEvent(item.getNotificationTitle());
                }
            } else if (link != null && !link.isEmpty()) {
                Intent intent = new Intent(home, InAppWebViewActivity.class);
                intent.putExtra("url", link);
                home.startActivity(intent);
            }
        } catch (Exception e) {
            // Every failure in the routing above, including an index error or a null value, ends
            // here with a log line and a toast instead of a crash.
            Log.d(sTAG, "openLink() returned: " + e);
            Toast.makeText(home, "Oops something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers check the title for null before calling, since a switch on a null string throws;
     * titles with no case log nothing.
     */
    static void logProfileEvents(String title) {

        switch (title) {
            case "Your child is a genius":
                Utils.firebaseEventLog("NF_AT_Day02_No_Upload", "type", "in_app");
                break;

            case "Every child is a genius":
                Utils.firebaseEventLog("NF_AT_Uploading_Gap_20_Days", "type", "in_app");
                break;
        }
    }

    static void logUploadEvent(String title) {
        int event;
        // Only the one listed title maps to 0; any other title gives -1 and logs nothing.
        event = title.equals("Your followers are waiting") ? 0 : -1;
        switch (event) {
            case 0:
                Utils.firebaseEventLog("NF_AT_Day01_Evng", "type", "in_app");
                break;


        }
    }

    static void logLeaderboardEvents(String title) {
        int event = -1;
        // Each check keeps the earlier value unless its own title matches, so at most one event is
        // logged.
        event = title.equals("Follow your Favourites") ? 0 : event;
        event = title.equals("Show your love") ? 1 : event;
        switch (event) {
            case 0:
                Utils.firebaseEventLog("NF_AT_Day01", "type", "in_app");
                break;

            case 1:
                Utils.firebaseEventLog("NF_AT_Day10_App_Not_Opened", "type", "in_app");
                break;
        }
    }

    static void logFeedEvents(String title) {

        // Each of the five listed titles logs its own event; any other title logs nothing.
        switch (title) {
            case "Daily Challenges on Bratatia":
                Utils.firebaseEventLog("NF_AT_Day03_App_Not_Opened", "type", "in_app");
                break;

            case "Happy Kids, Proud Parents":
                Utils.firebaseEventLog("NF_AT_Welcome", "type", "in_app");
                break;

            case "Fun time! Daily Challenge time!":
                Utils.firebaseEventLog("NF_AT_Welcome_6_HR", "type", "in_app");
                break;

            case "Brilliant, Just Brilliant!":
                Utils.firebaseEventLog("NF_AT_Day20_App_Not_Opened", "type", "in_app");
                break;

            case "Spread Smiles":
                Utils.firebaseEventLog("NF_AT_Day30_App_Not_Opened", "type", "in_app");
                break;
        }
    }

    static void logDiscoverEvents(String title) {
        int event = -1;
        // Only the one listed title sets 0; any other title leaves -1 and logs nothing.
        event = title.equals("Artist of the Day") ? 0 : event;
        switch (event) {
            case 0:
                Utils.firebaseEventLog("NF_AT_Uploading_Gap_05_Days", "type", "in_app");
                break;
        }
    }

    static void logBadgeWallEvents(String title) {
        int event = -1;
        // The two titles differ, so at most one of these assignments changes the value from -1.
        event = title.equals("You are a Bratatia Member") ? 0 : event;
        event = title.equals("Win a Badge") ? 1 : event;
        switch (event) {
            case 0:
                Utils.firebaseEventLog("NF_AT_Day05_No_Upload", "type", "in_app");
                break;

            case 1:
                Utils.firebaseEventLog("NF_AT_Uploading_Gap_10_Days", "type", "in_app");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the status bar colour each time the screen returns to the foreground.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#99761d");
        }
    }
}
