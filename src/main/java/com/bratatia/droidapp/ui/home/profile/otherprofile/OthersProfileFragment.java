/*
 * Shows another user's profile screen: a header with picture, name, bio, counts and a follow
 * button, and a tabbed content area below. onCreate reads the user id from the arguments,
 * onViewCreated sizes the content frame and starts getUserDetail, and that request's success
 * callback fills the string fields, colours the header by account type and then calls getViews.
 * getViews binds those fields to the views, wires the click handlers and builds the three tabs,
 * which swap content fragments into frame_container through the child fragment manager. The follow
 * state lives in the tag of txtFollowIcon, and every follow or unfollow result is pushed to other
 * screens as a local broadcast.
 */
package com.bratatia.droidapp.ui.home.profile.otherprofile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Follow;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.entity.OtherUserDetail;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.followers.FollowerListFragment;
import com.bratatia.droidapp.ui.home.followings.FollowingListFragment;
import com.bratatia.droidapp.ui.home.profile.badgewall.UserBadgeWallFragment;
import com.bratatia.droidapp.ui.home.profile.userprofile.ProfileCategoriesFragment;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * mFirebaseAnalytics and mFirebaseRemoteConfig are used below without being declared here, so they
 * come from BaseFragment or one of its supertypes.
 */
public class OthersProfileFragment extends BaseFragment {

    private static String sTAG = "OthersProfileFragment";
    private Context mContext;
    private AppController mAppController;
    /**
     * All of these stay null until getUserDetail's success callback sets them, so getViews and the
     * tab fragments must only be built after that callback has run.
     */
    private String userId, userName, profileUrl, uploadCount, followerCount, followingCount, accountType, userBio, orgName;
    /**
     * Holds a single space until a child account's class is read; principal accounts of other
     * types never overwrite it, but they hide the class view anyway.
     */
    private String userClass = " ";
    private String userPoints, userType;
    private static String url = AppConstants.API.UserProfileCategory();
    private RelativeLayout rlLoader;
    /**
     * The server's followed-by-caller flag, used only to seed the button once; after that the
     * Boolean tag on txtFollowIcon is what the click handler reads.
     */
    private boolean isFollowing = false;
    private View mRootView;
    private CircleImageView imgChildProfile;
    private Toolbar mToolbar;
    private RelativeLayout rlHeader;
    private LinearLayout llFrameBottom;
    /**
     * Picks between the principal and non-principal paths in the detail callback, in getViews and
     * in the share link path.
     */
    private boolean isPrincipal;
    private String title;

    private TextView txtFollowIcon, txtFollowText;
    private TabLayout mTabLayout;
    private View viewGrid, viewList, viewCat;
    /**
     * The array index matches the tab position that setCurrentTabFragment switches on: 0 is grid,
     * 1 is list, 2 is categories.
     */
    private int[] tabIcons = {
            R.drawable.ic_profile_grid,
            R.drawable.ic_profile_list,
            R.drawable.ic_profile_category
    };

    public OthersProfileFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the id under "userID", the key onCreate reads back; a fragment built any other way
     * starts with a null userId.
     */
    public static OthersProfileFragment newInstance(String param1) {
        OthersProfileFragment fragment = new OthersProfileFragment();
        Bundle args = new Bundle();
        args.putString("userID", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The controller is bound to this fragment's lifecycle, and it runs the detail, follow and
        // unfollow requests below.
        mAppController = new AppController(mContext, getLifecycle());
        if (getArguments() != null) {
            // Missing arguments leave userId null, and that null is then passed to every request
            // and child fragment.
            userId = getArguments().getString("userID");
            Log.d(sTAG, "User ID" + userId);
        }

        // Logged once per fragment creation, not per view creation, so returning from the back
        // stack does not log it again.
        Utils.firebaseEventLog("otheruserprofilescreen", "action", "open");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usersprofile, container, false);
    }


    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        mRootView = rootView;
        // The host activity is cast to HomeActivity here and in the detail callback, so the
        // fragment can only be hosted by that activity.
        mRootView.findViewById(R.id.txt_home_button).setOnClickListener(view -> ((HomeActivity) getActivity()).toggleDrawer());
        rlLoader = mRootView.findViewById(R.id.rl_loader);
        mToolbar = rootView.findViewById(R.id.toolbar);
        rlHeader = rootView.findViewById(R.id.rl_header);
        llFrameBottom = rootView.findViewById(R.id.ll_frame_bottom);
        imgChildProfile = rootView.findViewById(R.id.img_child_profile);
        FrameLayout llContainer = rootView.findViewById(R.id.frame_container);
        // The height comes from Utils.profileContainerMaxSize and the minimum from
        // Utils.feedImageMaxSize. LinearLayout params are used, so the frame's parent has to be a
        // LinearLayout.
        llContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.profileContainerMaxSize(mContext)));
        llContainer.setMinimumHeight(Utils.feedImageMaxSize(mContext));
        // Called last so that every view the callbacks touch has already been found.
        getUserDetail(mRootView);
    }

    private void getUserDetail(View rootView) {

        mAppController.getOtherUserDetail(userId, new ICallback<OtherUserDetail>() {
            @Override
            public void getResponse(OtherUserDetail result) {
                // Hidden first on both success and failure, so the loader never stays up once the
                // request finishes.
                rlLoader.setVisibility(View.GONE);
                Log.d(sTAG, "Result :" + result);
                Log.d(sTAG, "Number of data received: " + result.getAccountType());

                userName = result.getFullName();
                userBio = result.getShortBio();
                // A null full name is shown as the localised anonymous label; an empty name is
                // kept as it is.
                if (userName == null) {
                    userName = mContext.getString(R.string.lbl_anonymous_user);
                }
                isPrincipal = result.getPrincipal();
                // Principal accounts go through the typed branches below; any other account is
                // treated as a child in the else branch.
                if (isPrincipal) {
                    userType = "principal";
                    accountType = result.getAccountType();
                    // A child account reached through the principal path gets the colorPrimary
                    // header, toolbar, bottom strip and avatar border, plus a matching status bar
                    // colour.
                    if ("CHILD".equals(accountType)) {
                        userClass = result.getClassAttended();
                        userPoints = result.getTotalScore();
                        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        llFrameBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
                    }
                    // A null or empty count becomes "0", so the count view shows 0 rather than a
                    // blank.
                    followerCount = result.getNumFollowers();
                    if (followerCount == null || followerCount.isEmpty()) {
                        followerCount = "0";
                    }
                    followingCount = result.getNumFollowing();
                    if (followingCount == null || followingCount.isEmpty()) {
                        followingCount = "0";
                    }
                    // EDUCATOR and ASSOCIATE share one colour scheme. title is set only when both
                    // org and title are present; for example, title "Teacher" with an org that has
                    // no full name gives orgName "", and the label later reads "Teacher, ".
                    if ("EDUCATOR".equals(accountType) || "ASSOCIATE".equals(accountType)) {
                        if (result.getOrg() != null && result.getTitle() != null) {
                            title = result.getTitle();
                            if (result.getOrg().getFullName() != null) {
                                orgName = result.getOrg().getFullName();
                            } else {
                                orgName = "";
                            }

                        }
                        ((HomeActivity) getActivity()).updateStatusBarColor("#ab5301");
                        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                        rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                        llFrameBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                        imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                    }

                    // SCHOOL and ORG use the same colours as EDUCATOR, but with no title lookup.
                    if ("SCHOOL".equals(accountType) || "ORG".equals(accountType)) {
                        ((HomeActivity) getActivity()).updateStatusBarColor("#ab5301");
                        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                        rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                        llFrameBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                        imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
                    }

                    // PARENT gets its own colour set; VIEWER has no colour block here and keeps
                    // the layout's colours.
                    if ("PARENT".equals(accountType)) {
                        ((HomeActivity) getActivity()).updateStatusBarColor("#c81e59");
                        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
                        rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
                        llFrameBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
                        imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
                    }
                } else {
                    // Non-principal users are forced to CHILD and userType "child". followingCount
                    // is not set on this path, and getViews hides the following link for it.
                    accountType = "CHILD";
                    userType = "child";
                    userClass = result.getClassAttended();
                    followerCount = result.getNumFollowers();
                    if (followerCount == null || followerCount.isEmpty()) {
                        followerCount = "0";
                    }
                    userPoints = result.getTotalScore();
                }

                // These three are read for both branches: the upload count, the picture URL for
                // Glide and the share link, and the flag that seeds the follow button.
                uploadCount = result.getNumUploads();
                profileUrl = result.getProfilePic();
                isFollowing = result.getFollowedByCaller();
                // The view binding runs only from here, after all fields above are set.
                getViews(rootView);
            }

            @Override
            public void onFailure(VolleyError errorMessage) {
                // Failure path: hide the loader and print the error. If the parsed text equals the
                // remote-config "not found" template, it is formatted with "user" in place of its
                // placeholder, and a toast is shown only when the parsed text is not empty.
                rlLoader.setVisibility(View.GONE);
                ThrowableExtension.printStackTrace(errorMessage);
                String errorParsedMessage = ParseNetworkErrors.parseVolleyError(errorMessage);
                if (!errorParsedMessage.isEmpty()) {
                    if (errorParsedMessage.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        errorParsedMessage = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                    }
                    Toast.makeText(getActivity(), errorParsedMessage == null ? "Oops! Some thing went wrong please try again later." : errorParsedMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getViews(View rootView) {

        // The image load needs getActivity(), so it is skipped when the callback arrives after the
        // fragment has been detached.
        if (isAdded()) {
            Glide.with(getActivity().getApplicationContext())
                    .load(profileUrl)
                    .centerCrop()
                    .placeholder(R.drawable.blank_profile)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .dontAnimate()
                    .into(imgChildProfile);

        }
        // set bio or hide if not available

        if (userBio != null && !userBio.isEmpty() && !userBio.equals("")) {

            rootView.findViewById(R.id.txt_short_bio).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_short_bio)).setText(userBio);
            ((TextView) rootView.findViewById(R.id.txt_short_bio)).setTextColor(ContextCompat.getColor(mContext, R.color.black));

        } else {
            rootView.findViewById(R.id.txt_short_bio).setVisibility(View.GONE);
        }

        // Tapping the bio opens the full-text popup only for bios longer than 100 characters; a
        // bio of 80 characters does nothing on tap.
        rootView.findViewById(R.id.txt_short_bio).setOnClickListener(view -> {
            if (userBio != null && !userBio.isEmpty() && userBio.length() > 100) {
                showBioPopup(mContext, userBio);
            }
        });

        imgChildProfile.setOnClickListener(view -> {
        });

        // The badge wall replaces the whole activity fragment_container rather than the tab frame,
        // and it is put on the back stack so Back returns to this profile.
        rootView.findViewById(R.id.ll_badge).setOnClickListener(view -> {
            UserBadgeWallFragment userBadgeWallFragment = UserBadgeWallFragment.newInstance(userId, userType, false);
            android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, userBadgeWallFragment, "userBadgeWallFragment");
            fragmentTransaction.addToBackStack("userBadgeWallFragment");
            fragmentTransaction.commit();
        });
        // The title is the lowercased account type passed through Utils.capitalizedFirstChar with
        // " Profile" appended; "PARENT" becomes that method's result on "parent" followed by "
        // Profile".
        if (isPrincipal) {
            ((TextView) rootView.findViewById(R.id.txt_title)).setText(Utils.capitalizedFirstChar(accountType.toLowerCase()) + " Profile");
            // Each case only toggles visibility. A type that is not listed leaves the layout
            // defaults untouched, and ll_following is shown only in the SCHOOL/ORG case.
            switch (accountType) {
                case "CHILD":
                    // Principal CHILD shows class and points with their separator, and has no
                    // follow button or following link.
                    rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.txt_child_class)).setText(Utils.fromHtml(userClass));
                    rootView.findViewById(R.id.txt_child_class).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_child_points).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.VISIBLE);
                    break;
                // EDUCATOR hides class and points, shows followers and the follow button, and
                // shows the "title, org" line only when a title was read.
                case "EDUCATOR":
                    rootView.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_follow).setVisibility(View.VISIBLE);
                    if (title != null && !title.isEmpty()) {
                        rootView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.txt_user_title)).setText(title + ", " + orgName);
                    }


                    break;
                // PARENT and VIEWER get the same set: followers and follow button, with no class,
                // points or title.
                case "PARENT":

                    rootView.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_child_points).setVisibility(View.GONE);

                    rootView.findViewById(R.id.ll_follow).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);

                    break;


                case "VIEWER":
                    rootView.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_follow).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    break;

                // SCHOOL and ORG are the only principal types that also show the following link.
                case "SCHOOL":
                case "ORG":
                    rootView.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ll_follow).setVisibility(View.VISIBLE);
                    break;

                // ASSOCIATE matches EDUCATOR, including the optional "title, org" line.
                case "ASSOCIATE":
                    rootView.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ll_follow).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    if (title != null && !title.isEmpty()) {
                        rootView.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.txt_user_title)).setText(title + ", " + orgName);
                    }

                    break;
            }
        } else {
            // Non-principal child path: class and points are shown, the following link is hidden,
            // and the title is the localised child-profile label. The follow button keeps its
            // layout visibility.
            rootView.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_child_class)).setText(Utils.fromHtml(userClass));
            rootView.findViewById(R.id.point_class_sapretor).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ll_following).setVisibility(View.GONE);
            rootView.findViewById(R.id.txt_child_class).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.txt_child_points).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_title)).setText(mContext.getString(R.string.lbl_child_profile));
        }

        ((TextView) rootView.findViewById(R.id.txt_child_name)).setText(userName);
        ((TextView) rootView.findViewById(R.id.txt_upload_count)).setText(uploadCount);
        ((TextView) rootView.findViewById(R.id.txt_follower_count)).setText(followerCount);
        ((TextView) rootView.findViewById(R.id.txt_following_count)).setText(followingCount);
        ((TextView) rootView.findViewById(R.id.txt_child_points)).setText(userPoints + " Points");


        // The share tap logs an analytics event with the user id, then builds a short dynamic link
        // from userName and profileUrl.
        rootView.findViewById(R.id.txt_profile_share_icon).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            mFirebaseAnalytics.logEvent("share_others_profile", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // Principals get a link under "app/profile/<id>", while non-principal children get one
            // under "app/profile/cp/<id>"; both end in "?type=profile".
            if (isPrincipal) {

                Utils.createShortDynamicLink(
                        getLifecycle(),
                        mContext,
                        "profile",
                        userName,
                        AppConstants.API.getBaseUrl() + "app/profile/" + userId + "?type=profile",
                        "someone",
                        userName,
                        "Profile",
                        profileUrl);
            } else {

                Utils.createShortDynamicLink(
                        getLifecycle(),
                        mContext,
                        "profile",
                        userName,
                        AppConstants.API.getBaseUrl() + "app/profile/cp/" + userId + "?type=profile",
                        "someone",
                        userName,
                        "Profile",
                        profileUrl);
            }
        });


        ((RelativeLayout) rootView.findViewById(R.id.ll_following)).setOnClickListener(view -> {
            // Opens the following list in the activity container, on the back stack, keyed by this
            // user's id.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, FollowingListFragment.newInstance(userId), "followingListFragment");
            fragmentTransaction.addToBackStack("followingListFragment");
            fragmentTransaction.commit();

        });
        ((RelativeLayout) rootView.findViewById(R.id.rl_followers)).setOnClickListener(view -> {
            // The follower list also takes accountType, so for a non-principal user it receives
            // "CHILD".
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, FollowerListFragment.newInstance(userId, accountType), "FollowerListFragment");
            fragmentTransaction.addToBackStack("FollowerListFragment");
            fragmentTransaction.commit();
        });


        // The font asset is loaded each time getViews runs, which is once per successful detail
        // response.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");
        txtFollowIcon = rootView.findViewById(R.id.txt_follow_icon);
        txtFollowText = rootView.findViewById(R.id.txt_follow);
        // This must run before the click listener can fire, because the listener casts the tag to
        // Boolean and needs it set.
        setFollowState(isFollowing);
        txtFollowIcon.setTypeface(font);

        rootView.findViewById(R.id.ll_follow).setOnClickListener(view -> {
            // A true tag means the user is already followed, so the tap unfollows; a false tag
            // sends a follow request.
            if ((Boolean) txtFollowIcon.getTag()) {
                mAppController.unFollow(userId, accountType, new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean result) {
                        // Only a true result is a success, which shows a toast and records the new
                        // state. A false result restores the button to "following".
                        if (result) {
                            Log.d(sTAG, "Unfollow Success");
                            Toast.makeText(mContext, "Unfollowed", Toast.LENGTH_SHORT).show();
                            // Records and broadcasts that the caller no longer follows this user.
                            updateFollowedToStorage(userId, false);

                        } else {
                            Log.d(sTAG, "Unfollow Fail");
                            setFollowState(true);
                            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError errorMessage) {
                        // Network failure restores the button as well. The error text is handled
                        // the same way as in the detail request, with a longer toast.
                        Log.d(sTAG, "Unfollow Fail");
                        setFollowState(true);
                        String errorParsedMessage = ParseNetworkErrors.parseVolleyError(errorMessage);
                        if (!errorParsedMessage.isEmpty()) {
                            if (errorParsedMessage.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                errorParsedMessage = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                            }
                            Toast.makeText(mContext, errorParsedMessage == null ? "Oops! Some thing went wrong please try again later." : errorParsedMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // The Follow model carries both the id and the account type, matching what the
                // unfollow call sends separately.
                mAppController.follow(new Follow(userId, accountType), new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean result) {
                        if (result) {
                            Log.d(sTAG, "Follow Success");
                            Toast.makeText(mContext, "Followed", Toast.LENGTH_SHORT).show();
                            // Records and broadcasts the new follow, so other screens showing this
                            // user can update.
                            updateFollowedToStorage(userId, true);

                        } else {
                            Log.d(sTAG, "Follow Fail");
                            setFollowState(false);
                            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError errorMessage) {
                        Log.d(sTAG, "Follow Fail");
                        setFollowState(false);
                        String errorParsedMessage = ParseNetworkErrors.parseVolleyError(errorMessage);
                        if (!errorParsedMessage.isEmpty()) {
                            if (errorParsedMessage.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                errorParsedMessage = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                            }
                            Toast.makeText(mContext, errorParsedMessage == null ? "Oops! Some thing went wrong please try again later." : errorParsedMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }


            // The tag and labels flip as soon as the request is sent, not in the callbacks.
            // A false result or a failure sets them back to the state before the tap.
            setFollowState(!(boolean) txtFollowIcon.getTag());

        });

        // These three underline views mark the selected tab and are switched by
        // setCurrentTabFragment.
        mTabLayout = rootView.findViewById(R.id.tabs);
        viewGrid = rootView.findViewById(R.id.view_grid);
        viewList = rootView.findViewById(R.id.view_list);
        viewCat = rootView.findViewById(R.id.view_cat);

        // The listener is attached before the tabs are added, so any selection made while adding
        // tabs is already routed to setCurrentTabFragment. The final call makes sure the grid
        // content is loaded.
        bindWidgetsWithAnEvent();
        setupTabIcons();
        setupTabLayout();
        setCurrentTabFragment(0);
    }

    /**
     * Setup tabs icon
     */
    private void setupTabIcons() {
        // Adds three tabs in tabIcons order, giving positions 0 to 2.
        mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[0]));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[1]));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[2]));
    }

    /**
     * Set Color for divider between tabs
     */
    private void setupTabLayout() {
        // The TabLayout's first child is its tab strip. Dividers are added only when that strip is
        // a LinearLayout, and any exception is logged so the screen still opens without them.
        try {
            View vgTab = mTabLayout.getChildAt(0);
            if (vgTab instanceof LinearLayout) {
                LinearLayout vgTabNew = ((LinearLayout) vgTab);
                vgTabNew.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(ContextCompat.getColor(getActivity(), R.color.gray));
                // The three colours form a gradient across the divider, and this gradient replaces
                // the single colour set on the line above.
                drawable.setColors(new int[]{0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF});
                // Each divider is 2 by 1 pixels before stretching, inset by 10 pixels of divider
                // padding.
                drawable.setSize(2, 1);
                vgTabNew.setDividerPadding(10);
                vgTabNew.setDividerDrawable(drawable);
            }
        } catch (Exception e) {
            Log.e(sTAG, "setupTabLayout::" + e.getMessage());
        }
    }


    /**
     * A structure to add click event on each tab
     */

    private void bindWidgetsWithAnEvent() {
        // Only a selection change swaps content; reselecting the current tab does nothing, so its
        // fragment is not reloaded.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Set Current Selected Tab
     */
    private void setCurrentTabFragment(int position) {
        // One underline is shown and the other two are set INVISIBLE, not GONE, so they keep their
        // space and the row does not shift. Positions outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                viewGrid.setVisibility(View.VISIBLE);
                viewList.setVisibility(View.INVISIBLE);
                viewCat.setVisibility(View.INVISIBLE);
                // Grid and list both load the "all" category for this user, differing only in the
                // last argument (0 for grid, 1 for list).
                replaceFragment(OtherProfileContentFragment.getInstance("All", userName, userType, userId, "ContentCategory:::all", accountType,0));
                break;
            case 1:
                viewGrid.setVisibility(View.INVISIBLE);
                viewList.setVisibility(View.VISIBLE);
                viewCat.setVisibility(View.INVISIBLE);
                replaceFragment(OtherProfileContentFragment.getInstance("All", userName, userType, userId, "ContentCategory:::all", accountType,1));
                break;
            case 2:
                viewGrid.setVisibility(View.INVISIBLE);
                viewList.setVisibility(View.INVISIBLE);
                viewCat.setVisibility(View.VISIBLE);
                // The third tab shows this user's categories instead of a flat content list.
                replaceFragment(ProfileCategoriesFragment.getInstance(userType, userId, accountType));
                break;

        }
    }


    /**
     * Replace Current Fragment
     */

    public void replaceFragment(Fragment fragment) {
        // The replace happens only while the fragment is attached and visible; otherwise the
        // request is dropped. The child fragment manager keeps the content inside this fragment's
        // frame, and with no back-stack entry, Back leaves the profile instead of stepping through
        // tabs.
        if (isAdded() && isVisible()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Stores the follow flag through Utils.isFollowedByCaller, then sends a "latestfeedupdated"
     * local broadcast carrying the user id and flag for any registered receiver.
     */
    private void updateFollowedToStorage(String userId, boolean isFollowed) {
        Utils.isFollowedByCaller(userId, isFollowed);
        Intent intent = new Intent("latestfeedupdated");
        intent.putExtra("followed_user_id", userId);
        intent.putExtra("followed_flag", isFollowed);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void setFollowState(boolean following) {
        // The tag is the one place the current follow state is kept; the click handler reads it to
        // choose between follow and unfollow.
        txtFollowIcon.setTag(following);
        // Both entities are glyphs in the fontawesome typeface. The first is shown while
        // following, the second while not.
        txtFollowIcon.setText(Utils.fromHtml(following ? "&#xf235;" : "&#xf234;"));
        // The label names the action a tap will take, so it reads "Unfollow" while following.
        txtFollowText.setText(following ? "Unfollow" : "Follow");
    }

    private void badgeWall() {
        // The dialog is built only while the fragment is attached and visible, and both buttons
        // just dismiss it.
        if (isAdded() && isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Coming Soon....")
                    .setPositiveButton("Ok", (dialog, id) -> dialog.dismiss())
                    .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

            AlertDialog alert11 = builder.create();
            alert11.show();
            alert11.setCancelable(false);
            alert11.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Shows the full bio in a dialog that can be closed with the close icon, Back or a tap
     * outside. The transparent window background lets the popup layout's own shape show.
     */
    public void showBioPopup(Context context, String userBio) {
        // Loads a Montserrat font from the assets' fonts folder for the popup title.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-SemiBold.ttf");
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_show_bio);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvPopupTitle = dialog.findViewById(R.id.txt_share_with);
        tvPopupTitle.setTypeface(custom_font);
        TextView tvPopupContent = dialog.findViewById(R.id.txt_bio);
        tvPopupContent.setText(userBio);
        dialog.findViewById(R.id.img_close).setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

}
