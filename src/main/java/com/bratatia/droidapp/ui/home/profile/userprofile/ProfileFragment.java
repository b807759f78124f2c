/*
 * Shows a profile screen for either the signed-in account (userType "Own") or another profile
 * picked by id, with a coloured header, counts, a tabbed content area and a list of pending
 * uploads. onCreate reads the arguments, onViewCreated binds the views and tabs, and
 * updateProfileData then fills the fields. The Own path reads the stored CurrentUser; the other
 * path shows a cached OtherUserDetail first and then refreshes it from the network. Both paths end
 * in getViews, which writes the fields to the views and wires the click handlers. Picker results
 * (request 1) and edit results (request 10) change userType and childID and run updateProfileData
 * again. The iUploading callback sits in the static UploadBroadcastReceiver.uploading from
 * onAttach and onResume until onPause or onStop clears it.
 */
package com.bratatia.droidapp.ui.home.profile.userprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.interfaces.IUploading;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.OtherUserDetail;
import com.bratatia.droidapp.repositories.local.db.entity.OtherUserDetailDao;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImageDao;
import com.bratatia.droidapp.services.UploadBroadcastReceiver;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.basefeed.BaseFeedFragment;
import com.bratatia.droidapp.ui.home.basefeed.latestfeeds.LatestFeedFragment;
import com.bratatia.droidapp.ui.home.followers.FollowerListFragment;
import com.bratatia.droidapp.ui.home.followings.FollowingListFragment;
import com.bratatia.droidapp.ui.home.profile.UploadingAdapter;
import com.bratatia.droidapp.ui.home.profile.badgewall.UserBadgeWallFragment;
import com.bratatia.droidapp.ui.home.settings.SettingsActivity;
import com.bratatia.droidapp.ui.invitefriends.InviteFriendsActivity;
import com.bratatia.droidapp.ui.selectchild.SchoolSelectChildActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends BaseFragment {
    /**
     * Log tag used by every Log call in this class.
     */
    public static String sTAG = "ProfileFragment";
    /**
     * Shared-preference key. The showcase overlay's click handler sets it to false when it is
     * still true, so that step happens once.
     */
    public static final String IS_FIRST_USER="is-first-user";
    private TabLayout mTabLayout;
    /**
     * Icon order matches the tab positions that setCurrentTabFragment handles: 0 is grid, 1 is
     * list and 2 is categories.
     */
    private int[] tabIcons = {
            R.drawable.ic_profile_grid,
            R.drawable.ic_profile_list,
            R.drawable.ic_profile_category
    };
    private RelativeLayout rlLoader;
    private AppController mAppController;
    private CircleImageView imgChildProfile;
    /**
     * The counts stay as strings and are written straight into TextViews; follower and following
     * counts become "0" when null or empty, but uploadCount is not normalized.
     */
    private String userName, uploadCount, followerCount, profileUrl;
    /**
     * section is only assigned in initilizeOthersData, so on the Own path it keeps whatever value
     * an earlier load left.
     */
    private String userClass = "", section = "";
    private String userId;
    private String followingCount;
    private String userPoints;
    private String accountType;
    /**
     * Selects the principal layout branch in getViews, the share link path and how much data
     * editProfile puts in its intent.
     */
    private boolean isPrincipal;
    /**
     * accountType for principals, and forced to "CHILD" for non-principal others; only
     * FollowerListFragment receives it.
     */
    private String type;
    private Toolbar mToolbar;
    private LinearLayout ll_switch_child;
    private RelativeLayout rlHeader;
    private LinearLayout llShare;
    private Context mContext;
    private View viewGrid, viewList, viewCat;
    /**
     * Set from the arguments or from a picker or edit result; it is the key for both the local
     * cache lookup and the network fetch in the child path.
     */
    private String childID;
    private String classAttendentCode;
    /**
     * onActivityResult only ever sets "Own" or "child"; any value other than "Own", including
     * null, sends updateProfileData down the child path.
     */
    private String userType, title = "", orgName = "";
    private ShowcaseView mSvSwitchChild;
    private String userDOB = "", userBio = "", userPhoneCC = "", userPhone = "";
    Tooltip.TooltipView mCurrentTooltip;
    private View mRootView;
    private LinearLayout llUploading;
    private RecyclerView rvUploading;
    private UploadingAdapter uploadingAdapter;
    /**
     * Signed-in account, loaded in onViewCreated and reloaded after the edit screen returns; org
     * checks and switchProfile extras read it even while a child profile is shown.
     */
    private CurrentUser mCurrentUser;
    /**
     * Records whether the picker was opened from the badge card, so that onActivityResult opens
     * the badge wall for the chosen profile instead of reloading this screen.
     */
    private boolean isBadgeWallClicked=false;

    /**
     * Registered in UploadBroadcastReceiver.uploading so upload progress can redraw the
     * pending-uploads list.
     */
    private IUploading iUploading = new IUploading() {
        @Override
        public void uploading() {
            // The receiver can call this before getViews has created the adapter, or while the
            // fragment is hidden or detached, so those cases are ignored.
            if(isAdded() && isVisible() && uploadingAdapter!=null){
                uploadingAdapter.notifyDataSetChanged();
                setUploadingSection();
            }
        }
    };

    /**
     * Without a userType argument, userType stays null and childID stays null, so
     * updateProfileData takes the child path.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragmentProfile = new ProfileFragment();
        Bundle args = new Bundle();
        fragmentProfile.setArguments(args);
        return fragmentProfile;
    }

    /**
     * Passing "Own" shows the signed-in account; other values are treated as a child profile whose
     * id is still unset.
     */
    public static ProfileFragment newInstance(String userType) {
        ProfileFragment fragmentProfile = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("userType", userType);
        fragmentProfile.setArguments(args);
        return fragmentProfile;
    }

    /**
     * Used to open a specific child profile; childID is read only when the key is present in the
     * arguments.
     */
    public static ProfileFragment newInstance(String userType, String childID) {
        ProfileFragment fragmentProfile = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("userType", userType);
        args.putString("childID", childID);
        fragmentProfile.setArguments(args);
        return fragmentProfile;
    }

    /**
     * The Activity is captured as mContext here and reused by later loads, and the AppController
     * is tied to this fragment's lifecycle for its network calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAppController = new AppController(mContext,getLifecycle());
        // Remote config supplies the tooltip text and the not-found error template used later.
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
        // Arguments are always set by the newInstance factories, but the null check also covers
        // direct construction.
        if (getArguments() != null) {
            userType = getArguments().getString("userType");
            if (getArguments().containsKey("childID")) {
                childID = getArguments().getString("childID");
            }
        }

        // Analytics event recorded once per fragment creation, not on every return to the screen.
        Utils.firebaseEventLog("userprofilescreen","action","open");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    /**
     * Every view used by getViews and initilizeOwnData/initilizeOthersData is bound here before
     * updateProfileData runs, because those methods set colours and visibilities on these fields
     * directly.
     */
    @Override
    public void onViewCreated(View mRootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mRootView, savedInstanceState);
        // Kept so the asynchronous network callback can pass the root view to getViews later.
        this.mRootView = mRootView;

        // Read once here; onActivityResult reloads it only after the edit screen returns.
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
        mRootView.findViewById(R.id.txt_home_button).setOnClickListener(
                v -> ((HomeActivity) getActivity()).toggleDrawer()
        );

        rlLoader = mRootView.findViewById(R.id.rl_loader);

        //region casting
        mToolbar = mRootView.findViewById(R.id.toolbar);
        rlHeader = mRootView.findViewById(R.id.rl_header);
        llShare = mRootView.findViewById(R.id.ll_share);
        ll_switch_child = mRootView.findViewById(R.id.ll_switch_child);
        imgChildProfile = mRootView.findViewById(R.id.img_child_profile);
        Log.d(sTAG,"User Type------"+userType);

        mTabLayout = mRootView.findViewById(R.id.tabs);

        viewGrid = mRootView.findViewById(R.id.view_grid);
        viewList = mRootView.findViewById(R.id.view_list);
        viewCat = mRootView.findViewById(R.id.view_cat);

        FrameLayout frameLayout = mRootView.findViewById(R.id.frame_container);
        // Replaces the container's layout params so the child content fragments get a fixed height
        // from Utils, with the feed image size as the minimum height.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.profileContainerMaxSize(mContext)));

        frameLayout.setMinimumHeight(Utils.feedImageMaxSize(mContext));
        //endregion

        //region listener binding
        bindWidgetsWithAnEvent();
        //endregion

        setupTabIcons();
        setupTabLayout();
        // Shows tab 0 before profile data is loaded, so userId and accountType can still be null
        // here; getViews installs the position-0 content again once they are known.
        setCurrentTabFragment(0);
        updateProfileData();

    }

    /**
     * Entry point for every (re)load, called from onViewCreated and from both activity results.
     */
    private void updateProfileData(){
        if ("Own".equals(userType)){
            // Reset just before it is negated, so the Own path always passes true as fromLocale.
            isTabSetUp = false;
            CurrentUser currentUser = mCurrentUser;
            // With no stored signed-in user, nothing is loaded and the loader is left as it was.
            if(currentUser!=null) {
                initilizeOwnData(currentUser, !isTabSetUp);
            }
        }else {
            getChildData();
        }
    }

    /**
     * Copies the signed-in user's fields into this fragment's state, picks header colours by
     * account type, then hands over to getViews.
     */
    private void initilizeOwnData(CurrentUser currentUser, boolean fromLocale){
        userId = currentUser.getId();
        userName = currentUser.getFullName();
        if(userName == null)
            userName = mContext.getString(R.string.lbl_anonymous_user);
        isPrincipal = currentUser.getPrincipal();
        if (isPrincipal) {
            accountType = currentUser.getAccountType();
            type = accountType;
        }else{
            // A non-principal own account gets the blank string as accountType, so no colour
            // branch below matches and getViews uses the child layout.
            accountType = mContext.getString(R.string.blank);
            type = accountType;
        }
        userDOB = currentUser.getDob();
        userPhoneCC = currentUser.getPhoneNumCc();
        userPhone = currentUser.getPhoneNum();
        userBio = currentUser.getShortBio();
        uploadCount = currentUser.getNumUploads();

        // Only CHILD accounts load points and class data, and they use the primary colour; this
        // branch is independent of the if/else-if chain that follows.
        if ("CHILD".equals(accountType)) {
            userPoints = currentUser.getTotalScore();
            userClass = currentUser.getClassAttended();
            classAttendentCode = currentUser.getClassAttendedEnum();

            mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            llShare.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ll_switch_child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
        }

        if ("EDUCATOR".equals(accountType) || "ASSOCIATE".equals(accountType)) {

            // Title and org name are only replaced when both org and title exist; otherwise they
            // keep their previous values, which start as empty strings.
            if (currentUser.getOrg() != null && currentUser.getTitle() != null) {
                title = currentUser.getTitle();
                if (currentUser.getOrg().getFullName() != null) {
                    orgName = currentUser.getOrg().getFullName();
                } else {
                    orgName = "";
                }
            }

            ((HomeActivity) getActivity()).updateStatusBarColor("#ab5301");
            mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            llShare.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            ll_switch_child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));

        }else if ("SCHOOL".equals(accountType) || "ORG".equals(accountType)) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#ab5301");
            mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            llShare.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            ll_switch_child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
            imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.orange_bratatia));
        }else if ("PARENT".equals(accountType)) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#c81e59");
            mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
            rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
            llShare.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
            ll_switch_child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
            imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.pink_bratatia));
        }

        // Null or empty counts become "0" so the count views show a number.
        followerCount = currentUser.getNumFollowers();
        if (followerCount == null || followerCount.isEmpty())
            followerCount = "0";
        followingCount = currentUser.getNumFollowing();
        if (followingCount == null || followingCount.isEmpty())
            followingCount = "0";

        profileUrl = currentUser.getProfilePic();
        // fromLocale is forwarded but getViews decides what to show only from the fields set
        // above.
        getViews(mRootView, fromLocale);
    }

    /**
     * Cache-then-network: a cached OtherUserDetail is shown at once, and the network fetch runs in
     * both branches so the screen is always refreshed.
     */
    private void getChildData(){
        OtherUserDetail mDetail = LocalStorageUtil.getByProperty(
                new OtherUserDetail(),
                OtherUserDetailDao.Properties.Id,
                childID
        );

        // The two branches differ only in the immediate render from the cache.
        if(mDetail!=null) {
            initilizeOthersData(mDetail,true);
            otherChildData();
        }else{
            otherChildData();
        }
    }

    /**
     * On success, the fresh detail overwrites the local cache before it is rendered, so the next
     * getChildData shows current data first.
     */
    private void otherChildData(){
        mAppController.getOtherUserDetail(childID, new ICallback<OtherUserDetail>() {
            @Override
            public void getResponse(OtherUserDetail result) {

                LocalStorageUtil.put(result);
                initilizeOthersData(result,false);
            }

            @Override
            public void onFailure(VolleyError volleyError) {

                volleyError.printStackTrace();
                String errorMessage = ParseNetworkErrors.parseVolleyError(volleyError);
                // An empty parsed message shows no toast at all.
                if (!errorMessage.isEmpty()) {
                    // When the parsed error equals the remote-config not-found template itself, it
                    // is formatted with "child" to produce a readable message.
                    if (errorMessage.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error")))
                        errorMessage = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "child");
                    Toast.makeText(getActivity(), errorMessage == null ? "Oops! Some thing went wrong please try again later." : errorMessage, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Renders another user's detail. accountType is only assigned when the user is a principal, so
     * a non-principal keeps the accountType from any earlier load.
     */
    private void initilizeOthersData(OtherUserDetail result, boolean fromLocale){

        Log.d(sTAG, "Result :" + result);
        Log.d(sTAG, "Number of data received: " + result.getAccountType());
        userName = result.getFullName();
        isPrincipal = result.getPrincipal();
        // Principals keep the header colours that are already set; only non-principals are
        // recoloured to the child scheme and typed as "CHILD".
        if (isPrincipal) {
            accountType = result.getAccountType();
            type = accountType;
        }else{
            type = "CHILD";
            mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
            rlHeader.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            llShare.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            ll_switch_child.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            imgChildProfile.setBorderColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
        userClass = result.getClassAttended();
        userId = result.getId();
        followerCount = result.getNumFollowers();

        // Same "0" fallback as the own path so the count views get a number.
        if (followerCount == null || followerCount.isEmpty())
            followerCount = "0";

        profileUrl = result.getProfilePic();
        userDOB = result.getDob();
        userPhoneCC = result.getPhoneNumCc();
        userPhone = result.getPhoneNum();
        userBio = result.getShortBio();
        followingCount = result.getNumFollowing();
        if (followingCount == null || followingCount.isEmpty())
            followingCount = "0";
        uploadCount = result.getNumUploads();
        userPoints = result.getTotalScore();
        classAttendentCode = result.getClassAttendedEnum();
        // The section is taken only for SCHOOL accounts or users with an org, and only when
        // present; otherwise the previous value stays and is sent to the edit screen.
        if ("SCHOOL".equals(accountType) || result.getOrg() != null) {
            if (result.getSection() != null) {
                section = result.getSection();
            }
        }
        // Called twice for a cached child: once from the cache and once after the network reply.
        getViews(mRootView, fromLocale);

    }

    /**
     * Reached from network callbacks as well, when the fragment may already be hidden or detached.
     * In that case only the loader is hidden. rlLoader must therefore be bound in onViewCreated
     * before any load starts. A view not yet attached to a window (onViewCreated of a restored
     * screen) is still filled.
     */
    private void getViews(View view, Boolean refresh) {

        if (!this.isAdded() || this.isHidden() || getView() == null) {
            rlLoader.setVisibility(View.GONE);
            return;
        }

        // The uploading views are only found here, so uploadingAdapter stays null and iUploading
        // does nothing until the first successful getViews.
        llUploading = view.findViewById(R.id.ll_uploading);
        rvUploading = view.findViewById(R.id.rv_uploading);
        rvUploading.setNestedScrollingEnabled(false);
        setUploadingSection();

        //region initialize data to views
        Glide.with(getActivity())
                .load(profileUrl)
                .centerCrop()
                .placeholder(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .dontAnimate()
                .into(imgChildProfile);

        // A non-empty bio is shown in black; otherwise the add-bio prompt is shown in gray as a
        // hint.
        if (userBio != null && !userBio.isEmpty() && !userBio.equals("")) {
            ((TextView) view.findViewById(R.id.txt_short_bio)).setText(userBio);
            ((TextView) view.findViewById(R.id.txt_short_bio)).setTextColor(ContextCompat.getColor(mContext, R.color.black));
        } else {
            ((TextView) view.findViewById(R.id.txt_short_bio)).setText(mContext.getString(R.string.add_short_bio));
            ((TextView) view.findViewById(R.id.txt_short_bio)).setTextColor(ContextCompat.getColor(mContext, R.color.gray));
        }

        //region individual view clicks listener
        view.findViewById(R.id.card_badge).setOnClickListener(view1 -> {
            // A child profile opens that child's badge wall, and a CHILD own account opens its
            // own; every other account first opens a profile picker and sets isBadgeWallClicked.
            if ("child".equalsIgnoreCase(userType)) {
                badgeWall(childID, "child");
            } else {
                // accountType here is the value from the most recent load.
                if(accountType.equalsIgnoreCase("CHILD")) {
                    badgeWall(mCurrentUser.getId(), "principal");
                }else{
                    // Set before the picker starts so onActivityResult request 1 opens the badge
                    // wall instead of reloading.
                    isBadgeWallClicked = true;
                    if ("SCHOOL".equalsIgnoreCase(accountType) || "ORG".equalsIgnoreCase(accountType)) {
                        switchProfile(SchoolSelectChildActivity.class);
                    } else if (("EDUCATOR".equalsIgnoreCase(accountType) && mCurrentUser.getOrg() != null) ||
                            ("ASSOCIATE".equalsIgnoreCase(accountType) && mCurrentUser.getOrg() != null)) {
                        // For educators and associates with an org, the org's account type decides
                        // between the school picker and the single-child picker.
                        if ("SCHOOL".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()) || "ORG".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType())) {
                            switchProfile(SchoolSelectChildActivity.class);
                        } else {
                            switchProfile(SelectChildActivity.class);
                        }
                    } else {
                        switchProfile(SelectChildActivity.class);
                    }
                }
            }
        });

        //region initialized others profile details to views
        if (isPrincipal) {
            ((TextView) view.findViewById(R.id.txt_profile_tool_title)).setText(Utils.capitalizedFirstChar(accountType.toLowerCase()) + " Profile");
            // Each principal type sets which rows are visible; an account type not listed leaves
            // the visibilities from the layout or the previous load.
            switch (accountType) {
                case "CHILD":
                    view.findViewById(R.id.ll_switch_child).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.txt_child_class).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.txt_child_class)).setText(Utils.fromHtml(userClass));
                    view.findViewById(R.id.txt_child_points).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.VISIBLE);

                    break;
                case "PARENT":
                    view.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    // Shows the switch-profile tooltip at most once per install, controlled by a
                    // preference flag.
                    showTooltip(view);
                    break;
                case "EDUCATOR":
                    view.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    // The title row reads mCurrentUser even when another principal's profile is
                    // shown, and title and orgName come from the own-user load.
                    if(mCurrentUser.getOrg()!=null && mCurrentUser.getTitle()!=null) {
                        view.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.txt_title)).setText(title + ", " + orgName);
                    }
                    showTooltip(view);
                    break;
                case "SCHOOL":
                    view.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    showTooltip(view);
                    break;
                case "VIEWER":
                    view.findViewById(R.id.ll_switch_child).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    view.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    break;
                case "ASSOCIATE":
                    view.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    if(mCurrentUser.getOrg()!=null && mCurrentUser.getTitle()!=null) {
                        view.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.txt_title)).setText(title + ", " + orgName);
                    }
                    showTooltip(view);
                    break;
                case "ORG":
                    view.findViewById(R.id.txt_child_class).setVisibility(View.GONE);
                    view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.txt_child_points).setVisibility(View.GONE);
                    view.findViewById(R.id.point_class_sapretor).setVisibility(View.GONE);
                    view.findViewById(R.id.ll_following).setVisibility(View.VISIBLE);
                    showTooltip(view);
                    break;
            }

        } else {
            // Non-principal (child) profiles show class, points and the switch row and hide the
            // following row.
            view.findViewById(R.id.ll_switch_child).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_followers).setVisibility(View.VISIBLE);
            view.findViewById(R.id.txt_child_class).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txt_child_class)).setText(Utils.fromHtml(userClass));
            view.findViewById(R.id.point_class_sapretor).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_following).setVisibility(View.GONE);
            view.findViewById(R.id.txt_child_points).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txt_profile_tool_title)).setText(mContext.getString(R.string.lbl_child_profile));
            showTooltip(view);
        }
        //endregion

        ((TextView) view.findViewById(R.id.txt_child_name)).setText(userName);
        ((TextView) view.findViewById(R.id.txt_upload_count)).setText(uploadCount);
        ((TextView) view.findViewById(R.id.txt_follower_count)).setText(String.valueOf(followerCount));
        ((TextView) view.findViewById(R.id.txt_following_count)).setText(String.valueOf(followingCount));
        ((TextView) view.findViewById(R.id.txt_child_points)).setText(userPoints + " Points");

        Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");

        view.findViewById(R.id.ll_share).setOnClickListener(v -> {
            getInviteLink();
        });

        // Principal profiles link to app/profile/<id> and child profiles to app/profile/cp/<id>,
        // both with type=profile, which are passed to Utils to build the short link.
        view.findViewById(R.id.txt_profile_share_icon).setOnClickListener(view1 -> {
            //region share this profile with using firebase
            Bundle bundle = new Bundle();
            // The profile id goes into the analytics event as "userId".
            bundle.putString("userId", userId);
            mFirebaseAnalytics.logEvent("share_profile", bundle);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            if (isPrincipal)
                Utils.createShortDynamicLink(getLifecycle(), mContext, "profile", userName, AppConstants.API.getBaseUrl() + "app/profile/" + userId + "?type=profile", userType, userName, "Profile", profileUrl);
            else
                Utils.createShortDynamicLink(getLifecycle(), mContext, "profile", userName, AppConstants.API.getBaseUrl() + "app/profile/cp/" + userId + "?type=profile", userType, userName, "Profile", profileUrl);
            //endregion
        });

        // Clears the badge flag so the picker result reloads this screen rather than opening the
        // badge wall.
        view.findViewById(R.id.ll_switch_child).setOnClickListener(
                (r) -> {
                    isBadgeWallClicked = false;
                    if ("SCHOOL".equalsIgnoreCase(accountType) || "ORG".equalsIgnoreCase(accountType)) {
                        switchProfile(SchoolSelectChildActivity.class);
                    } else if (("EDUCATOR".equalsIgnoreCase(accountType) && mCurrentUser.getOrg() != null) ||
                            ("ASSOCIATE".equalsIgnoreCase(accountType) && mCurrentUser.getOrg() != null)) {
                        // Same picker choice as the badge card, repeated so that both entry points
                        // open the same activity for a given account.
                        if ("SCHOOL".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType()) || "ORG".equalsIgnoreCase(mCurrentUser.getOrg().getAccountType())) {
                            switchProfile(SchoolSelectChildActivity.class);
                        } else {
                            switchProfile(SelectChildActivity.class);
                        }
                    } else {
                        switchProfile(SelectChildActivity.class);
                    }
                }
        );

        ((RelativeLayout) view.findViewById((R.id.ll_following))).setOnClickListener(v -> {
            // Replaces the whole screen container, not the tab area, and adds to the back stack so
            // Back returns to this profile; it commits allowing state loss.
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container,
                    FollowingListFragment.newInstance(userId),
                    "followingListFragment");
            fragmentTransaction.addToBackStack("followingListFragment");
            fragmentTransaction.commitAllowingStateLoss();

        });

        ((RelativeLayout) view.findViewById((R.id.rl_followers))).setOnClickListener(v -> {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The follower list also receives type, so child profiles are passed as "CHILD".
            fragmentTransaction.replace(R.id.fragment_container, FollowerListFragment.newInstance(userId, type), "FollowerListFragment");
            fragmentTransaction.addToBackStack("FollowerListFragment");
            fragmentTransaction.commit();
        });

        view.findViewById(R.id.txt_settings_icon).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        });
        // The edit icon, the avatar and the bio all open the same edit screen.
        view.findViewById(R.id.txt_edit_icon).setOnClickListener(editProfile);
        imgChildProfile.setOnClickListener(editProfile);
        view.findViewById(R.id.txt_short_bio).setOnClickListener(editProfile);

        // Setting any listener marks the view clickable, so taps on the upload row are consumed
        // with no action.
        view.findViewById(R.id.rl_upload).setOnClickListener(v -> {
        });
        // Rebuilds the tab area as the position-0 content fragment with the ids now known,
        // whatever tab indicator is currently selected.
        replaceFragment(ProfileContentFragment.getInstance(userType, userId, accountType, 0));

        //endregion
        rlLoader.setVisibility(View.GONE);

    }

    /**
     * Principals send only the flag and userType; child profiles send every loaded field so the
     * edit screen can be pre-filled. The result arrives as request code 10.
     */
    View.OnClickListener editProfile = view -> {

        Intent editIntent = new Intent(getActivity(), EditProfileActivity.class);
        if (isPrincipal) {
            editIntent.putExtra("isPrincipal", true);
            editIntent.putExtra("userType", userType);
        } else {
            editIntent.putExtra("isPrincipal", false);
            editIntent.putExtra("userId", childID);
            editIntent.putExtra("name", userName);
            editIntent.putExtra("class", userClass);
            editIntent.putExtra("dob", userDOB);
            editIntent.putExtra("bio", userBio);
            editIntent.putExtra("userType", userType);
            editIntent.putExtra("accType", accountType);
            editIntent.putExtra("phoneCC", userPhoneCC);
            editIntent.putExtra("phone", userPhone);
            editIntent.putExtra("profilePic", profileUrl);
            editIntent.putExtra("classAttendent", classAttendentCode);
            editIntent.putExtra("section", section);
        }
        startActivityForResult(editIntent, 10);
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    };

    /**
     * Adds exactly three tabs, one per entry of tabIcons.
     */
    private void setupTabIcons() {

        mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[0]));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[1]));
        mTabLayout.addTab(mTabLayout.newTab().setIcon(tabIcons[2]));

    }

    /**
     * The TabLayout's first child is taken as its tab strip; if it is a LinearLayout it gets a 2x1
     * gradient divider between tabs with 10 px padding. Any exception is only logged.
     */
    private void setupTabLayout() {
        try {
            // Adding divider
            View viewGroup = mTabLayout.getChildAt(0);
            if (viewGroup instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) viewGroup;
                linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(ContextCompat.getColor(getActivity(), R.color.gray));
                drawable.setColors(new int[]{Color.WHITE, Color.BLACK, Color.WHITE});
                drawable.setSize(2, 1);
                linearLayout.setDividerPadding(10);
                linearLayout.setDividerDrawable(drawable);
            }
        } catch (Exception e) {
            Log.e(sTAG, "setupTabLayout::" + e.getMessage());
        }
    }

    /**
     * Opens the given picker activity with request code 1; name and picture always come from the
     * signed-in user, while userId and accountType come from the profile last loaded.
     */
    private void switchProfile(Class<? extends Activity> targetClass) {
        Intent intent = new Intent(getActivity(), targetClass);
        intent.putExtra("userId", userId);
        intent.putExtra("accountType", accountType);
        intent.putExtra("from", 0);
        intent.putExtra("name", mCurrentUser.getFullName());
        intent.putExtra("profileUrl", mCurrentUser.getProfilePic());
        startActivityForResult(intent, 1);
    }

    /**
     * Each tab selection swaps the content fragment; reselecting the current tab does nothing.
     */
    private void bindWidgetsWithAnEvent() {

        // handle tab change action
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
     * Shows the indicator under the selected tab and swaps the content. Positions 0 and 1 reuse
     * ProfileContentFragment with the position as its mode, position 2 uses the categories
     * fragment, and other positions are ignored.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                viewGrid.setVisibility(View.VISIBLE);
                viewList.setVisibility(View.INVISIBLE);
                viewCat.setVisibility(View.INVISIBLE);
                replaceFragment(ProfileContentFragment.getInstance(userType, userId, accountType, tabPosition));
                break;
            case 1:
                viewGrid.setVisibility(View.INVISIBLE);
                viewList.setVisibility(View.VISIBLE);
                viewCat.setVisibility(View.INVISIBLE);
                replaceFragment(ProfileContentFragment.getInstance(userType, userId, accountType, tabPosition));
                break;
            case 2:
                viewGrid.setVisibility(View.INVISIBLE);
                viewList.setVisibility(View.INVISIBLE);
                viewCat.setVisibility(View.VISIBLE);
                replaceFragment(ProfileCategoriesFragment.getInstance(userType, userId, accountType));
                break;
        }
    }

    /**
     * Uses the child fragment manager and no back stack, so switching tabs does not add Back steps
     * and the content is removed with this fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Re-registers the upload callback that onPause cleared, marks bottom navigation item 4, and
     * redraws the upload list because uploads may have finished while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        UploadBroadcastReceiver.uploading = iUploading;
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).toggleBottomNavigation(4);
        if(uploadingAdapter!=null){
            uploadingAdapter.notifyDataSetChanged();
            setUploadingSection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the receiver never calls into a paused fragment.
        UploadBroadcastReceiver.uploading = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        UploadBroadcastReceiver.uploading = null;
    }

    /**
     * Request 1 is the profile picker and is handled only on RESULT_OK; request 10 is the edit
     * screen and is handled in the else branch, so only when the result is not RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    // A "child" result switches this screen to the returned child id; any other
                    // result type switches back to the signed-in account.
                    if ("child".equalsIgnoreCase(data.getStringExtra("type"))) {
                        Log.d(sTAG, "Returned Result:-" + data.getStringExtra("id"));
                        childID = data.getStringExtra("id");
                        userType = "child";
                        if(isBadgeWallClicked){
                            badgeWall(childID,userType);
                        }else{
                            updateProfileData();
                        }

                    } else {
                        userType = "Own";
                        if(isBadgeWallClicked){
                            badgeWall(mCurrentUser.getId(),"principal");
                        }else{
                            updateProfileData();
                        }
                    }
                    break;
            }
        } else if (requestCode == 10) {
            // data can be null here when the edit screen returns without an intent; that case
            // takes the own-account path.
            if ("child".equalsIgnoreCase(data != null ? data.getStringExtra("type"):null)) {
                userType = "child";
                childID = data.getStringExtra("id");
                updateProfileData();
            } else {
                // Reloaded because the edit screen may have changed the stored signed-in user.
                mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
                userType = "Own";
                updateProfileData();
            }
        }
    }

    /**
     * Showcase over the switch-child row, with both buttons placed at half the screen height plus
     * 100 px from the top and 12 dp side margins; for example, density 2.0 and heightPixels 1920
     * give 24 px side margins and a 1060 px top margin.
     */
    public void showSwitchChildOverly() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int defaultMargin = Float.valueOf(getResources().getDisplayMetrics().density * 12).intValue();
        params.setMargins(defaultMargin, height / 2 + 100, defaultMargin, 0);
        ViewTarget target = new ViewTarget(R.id.ll_switch_child, getActivity());
        RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okButtonParams.setMargins(defaultMargin, height / 2 + 100, defaultMargin, 0);

        // Clicking the overlay replaces the screen container with the feed, clears the first-user
        // flag and hides the overlay.
        mSvSwitchChild = new ShowcaseView.Builder(getActivity())
                .setTarget(target)
                .setContentTitle("Switch Child")
                .setStyle(R.style.CustomShowcaseTheme5)
                .setContentText("Click here to select or add children under your profile")
                .setOnClickListener(view -> {
                    BaseFeedFragment fragment = new BaseFeedFragment();

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment mFragment = fragment != null ? fragment : new LatestFeedFragment();
                    if (!mFragment.isVisible()) {
                        fragmentTransaction.replace(R.id.fragment_container, mFragment, "BaseFeedFragment");
                        fragmentTransaction.addToBackStack("BaseFeedFragment").commit();
                        if(SharedPrefsUtils.getBooleanPreference(getActivity(),IS_FIRST_USER,true))
                            SharedPrefsUtils.setBooleanPreference(getActivity(),IS_FIRST_USER,false);
                    }
                    mSvSwitchChild.hide();
                }).build();
        mSvSwitchChild.show();

        mSvSwitchChild.setSkipButtonPosition(okButtonParams);
        mSvSwitchChild.setButtonPosition(params);
    }

    @Override
    public void onAttach(Context context) {
        // Hides the host activity's action bar because this screen uses its own toolbar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        super.onAttach(context);

        // Registered here as well as in onResume so upload events reach the fragment from the
        // moment it is attached.
        UploadBroadcastReceiver.uploading = iUploading;
    }

    private void showTooltip(View view)
    {
        // Runs only while the preference flag is false, and sets it right after showing, so the
        // tooltip appears once per install.
        if (!SharedPrefsUtils.getBooleanPreference(getActivity(), "isSwitchProfileTooltip", false)) {
            // Tooltip id 101 is anchored below the switch-child row and closes on a touch or after
            // 10000 ms; its text comes from remote config.
            mCurrentTooltip = Tooltip.make(getActivity(),
                    new Tooltip.Builder(101)
                            .anchor(view.findViewById(R.id.ll_switch_child), Tooltip.Gravity.BOTTOM)
                            .closePolicy(new Tooltip.ClosePolicy()
                                    .insidePolicy(true, false)
                                    .outsidePolicy(true, true), 10000L)
                            .text(mFirebaseRemoteConfig.getString("tooltip_txt_switch_profile"))
                            .floatingAnimation(Tooltip.AnimationBuilder.SLOW)
                            .maxWidth(700)
                            .withArrow(true)
                            .withStyleId(R.style.ToolTipLayoutCustomStyle)
                            .withOverlay(true).build()
            );

            mCurrentTooltip.show();
            SharedPrefsUtils.setBooleanPreference(getActivity(), "isSwitchProfileTooltip", true);
        }

    }
    /**
     * Reloads every pending UploadImage from local storage. A non-empty list gets a new adapter
     * and click handler; an empty or null list hides the section.
     */
    private void setUploadingSection(){
        List<UploadImage> uploadImageList = LocalStorageUtil.getAll(new UploadImage());
        if(uploadImageList!=null && !uploadImageList.isEmpty()) {
            uploadingAdapter = new UploadingAdapter(mContext, uploadImageList);
            rvUploading.setAdapter(uploadingAdapter);
            setOnUploadingClick(uploadingAdapter);
            llUploading.setVisibility(View.VISIBLE);
        }else{
            llUploading.setVisibility(View.GONE);
        }

    }

    /**
     * Each tapped row offers to cancel that upload.
     */
    private void setOnUploadingClick(UploadingAdapter uploadingAdapter){
        uploadingAdapter.setOnItemClickListener((position, v) -> {
            UploadImage uploadImage = uploadingAdapter.getItem(position);
            cancelUploadDialog(uploadImage);
        });
    }

    /**
     * Only ever assigned false, just before updateProfileData reads it.
     */
    private boolean isTabSetUp = false;
    private void cancelUploadDialog(UploadImage uploadImage){
        // Skips the dialog when the fragment is not added or not visible, since the dialog needs
        // the activity.
        if(!ProfileFragment.this.isAdded() || !ProfileFragment.this.isVisible())
            return;
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage("Do you want to cancel this upload ?")
                .setPositiveButton(
                        "Yes",
                        (dialog, which) -> {
                            // With an id, the upload is deleted from storage, removed from the
                            // adapter, and the section is rebuilt from storage, which hides it
                            // once no uploads remain.
                            if (uploadImage.getId() != null) {
                                LocalStorageUtil.deleteByProperty(
                                        new UploadImage(),
                                        UploadImageDao.Properties.Id,
                                        uploadImage.getId()
                                );
                                Toast.makeText(mContext, "Upload canceled", Toast.LENGTH_SHORT).show();
                                uploadingAdapter.remove(uploadImage);
                                uploadingAdapter.notifyDataSetChanged();
                                setUploadingSection();
                            }else{
                                // Without an id the record cannot be deleted, so the section is
                                // hidden and the user is asked to sign in again.
                                llUploading.setVisibility(View.GONE);
                                Toast.makeText(
                                        mContext,
                                        "Oops something went wrong, please re-login",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }
                        }
                )
                .setNegativeButton(
                        "No",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }
                )
                .create();

        alertDialog.show();
        // The back button does not dismiss the dialog, but a touch outside it does.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Replaces the whole screen container with the badge wall and adds it to the back stack; from
     * is "child" or "principal".
     */
    private void badgeWall(String id,String from){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, UserBadgeWallFragment.newInstance(id, from, true), "UserBadgeWallFragment");
        ft.addToBackStack("UserBadgeWallFragment");
        ft.commit();
    }

    /**
     * Invites always carry the signed-in user's id, even when a child profile is on screen; with
     * no id a toast is shown instead.
     */
    private void getInviteLink() {
        if (mCurrentUser!=null && mCurrentUser.getId() != null) {
            Intent inviteFriendsIntent = new Intent(mContext, InviteFriendsActivity.class);
            inviteFriendsIntent.putExtra("userId",mCurrentUser.getId());
            startActivity(inviteFriendsIntent);
        } else {
            Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
        }
    }
}
