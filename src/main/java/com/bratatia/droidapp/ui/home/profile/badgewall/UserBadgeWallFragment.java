/*
 * Shows a user's badges in a three-column grid and loads them page by page from an awards endpoint
 * chosen by user type. On the user's own wall it first fills the grid from achievements and a
 * profile kept in local storage. It then replaces them with the first server page, saves the
 * filtered results back, and turns on a share link and badge taps. For other users it only appends
 * each server page to an adapter that starts empty. Each response callback asks for the next page
 * with the returned cursor, so `curser` and `url` are state shared across the chained requests.
 */
package com.bratatia.droidapp.ui.home.profile.badgewall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.helper.SvgDecoder;
import com.bratatia.droidapp.helper.SvgDrawableTranscoder;
import com.bratatia.droidapp.helper.SvgSoftwareLayerSetter;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.AchievementsResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Achivements;
import com.bratatia.droidapp.repositories.local.db.entity.AchivementsDao;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.repositories.local.db.entity.ChildsDao;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserBadgeWallFragment extends BaseFragment {

    private String userId;
    /**
     * Set only from the "is_own" argument and false when no arguments are given. It decides
     * whether local storage is read and written, whether the share icon shows, and whether badge
     * taps do anything.
     */
    private boolean isOwn = false;
    /**
     * Paging cursor from the last response. Null means the next response is the first page, which
     * rebuilds the adapter in own mode; non-null means later pages are appended. It goes back to
     * null once a response carries no cursor.
     */
    private String curser = null;
    private AppController appController;
    private static String sTAG = "UserBadgeWallFragment";
    private String childName;
    private RelativeLayout mLoader;
    private RecyclerView rvBadges;
    private BadgesAdapter badgesAdapter;
    private Context mContext;
    private TextView txtChildName;
    private ImageView imgProfilePic;
    private String userType;
    private String profilePic;
    private String badgeId;
    /**
     * Glide pipeline for SVG badge images, used by every not-won dialog. The Uri is streamed as an
     * InputStream, decoded to SVG and transcoded to PictureDrawable. The source stream is what
     * StreamEncoder writes to the disk cache, and FileToStreamDecoder reads it back through the
     * same SvgDecoder.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;
    /**
     * Awards endpoint chosen in getViews and kept so each paging request in the callback hits the
     * same endpoint with the next cursor.
     */
    private String url;
    private ProgressBar badgeProgress;

    public UserBadgeWallFragment() {

    }

    /**
     * Packs the three values under the same keys that onCreate reads back.
     */
    public static UserBadgeWallFragment newInstance(String userId, String userType, boolean isOwn) {
        UserBadgeWallFragment fragment = new UserBadgeWallFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("user_type", userType);
        args.putBoolean("is_own", isOwn);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are optional here; without them userId and userType stay null and isOwn
            // stays false.
            this.userId = getArguments().getString("user_id");
            this.userType = getArguments().getString("user_type");
            this.isOwn = getArguments().getBoolean("is_own");
            Log.d(sTAG, "UserBadgewall acctype" + userType);
        }
        mContext = getActivity();
        // AppController is given this fragment's Lifecycle along with the activity context that is
        // also kept for Glide, toasts, dialogs and resource lookups.
        appController = new AppController(mContext, getLifecycle());
        Utils.firebaseEventLog("userbadgewall", "action", "open");
        // Built once per fragment. The placeholder and the error drawable are both
        // feedimgplaceholder, so a failed badge image looks the same as one that is still loading.
        requestBuilder = Glide.with(mContext)
                .using(Glide.buildStreamModelLoader(Uri.class, mContext), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.feedimgplaceholder)
                .error(R.drawable.feedimgplaceholder)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_badge_wall, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All view lookups, adapter setup and the first network request happen here, so they run
        // again each time the view is recreated.
        getViews(view);
    }

    private void getViews(View view) {

        badgeProgress = view.findViewById(R.id.badge_progress);
        txtChildName = view.findViewById(R.id.txt_artists_name);
        imgProfilePic = (CircleImageView) view.findViewById(R.id.img_artists);
        // The cast means this button only works when the host activity is a HomeActivity.
        view.findViewById(R.id.txt_home_button).setOnClickListener(v -> ((HomeActivity) getActivity()).toggleDrawer());
        mLoader = view.findViewById(R.id.rl_loader);
        rvBadges = view.findViewById(R.id.rv_badges);

        // Three columns. The decoration takes the same span count and a 10dp gap converted to
        // pixels for the device density.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rvBadges.setLayoutManager(gridLayoutManager);
        rvBadges.addItemDecoration(new GridSpacingItemDecoration(3, Utils.dpToPx(10, mContext), true));
        rvBadges.setItemAnimator(new DefaultItemAnimator());

        if (isOwn) {
            view.findViewById(R.id.txt_share_icon).setVisibility(View.VISIBLE);

            // Achievements stored for this userId let the own wall show badges before the network
            // replies. A missing or empty result gives an empty adapter instead.
            List<Achivements> achivementsList = LocalStorageUtil.getAllByProperty(new Achivements(), AchivementsDao.Properties.UserId, userId);
            if (achivementsList != null && !achivementsList.isEmpty()) {
                // The same ordering helper is applied to the first network page, so the stored
                // list and the fresh list are ordered the same way.
                List<Achivements> listBadges = Utils.sortAndResverseNotWonBadges(achivementsList);
                badgesAdapter = new BadgesAdapter(mContext, listBadges);

            } else {
                badgesAdapter = new BadgesAdapter(mContext, new ArrayList<>());
            }

            // The profile is looked up by id; the response callback saves profiles under that same
            // id, so this finds what an earlier visit stored.
            Childs childs = LocalStorageUtil.getByProperty(new Childs(), ChildsDao.Properties.Id, userId);

            if (childs != null) {
                childName = childs.getName();
                txtChildName.setText(childName);
                profilePic = childs.getProfilePic();
                Glide.with(mContext).load(childs.getProfilePic()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgProfilePic);
            }

            // The link target differs only in its path segment and usertype value. For userType
            // principal and userId 42 the long link is the base URL plus
            // app/bw/principals/42?type=badgewall&userid=42&usertype=principal; any other type
            // uses child-profiles and usertype=child. childName and profilePic are read at click
            // time, so they reflect the latest response.
            view.findViewById(R.id.txt_share_icon).setOnClickListener(v -> {

                if (userType.equalsIgnoreCase("principal")) {
                    Utils.createShortDynamicLink(getLifecycle(), mContext, "badgewall", childName, AppConstants.API.getBaseUrl() + "app/bw/principals/" + userId+"?type=badgewall" +
                                    "&userid=" +userId+"&usertype=principal", "principal", childName,
                            "BadgeWall", profilePic);
                } else {
                    Utils.createShortDynamicLink(getLifecycle(), mContext, "badgewall", childName, AppConstants.API.getBaseUrl() + "app/bw/child-profiles/" + userId+"?type=badgewall" +
                                "&userid="+userId+"&usertype=child", "child", childName,
                            "BadgeWall", profilePic);
                }

            });
        } else {
            // Other users get no share option and an empty adapter that network pages are appended
            // to.
            view.findViewById(R.id.txt_share_icon).setVisibility(View.GONE);
            badgesAdapter = new BadgesAdapter(mContext, new ArrayList<>());
        }

        rvBadges.setAdapter(badgesAdapter);
        // Attaches the tap handler for the stored list now; the callback attaches it again after
        // each page.
        setUnlockBadgesClickListner(badgesAdapter);

        // Case-insensitive match. Any value other than principal uses the child awards endpoint.
        if (userType.equalsIgnoreCase("principal")) {
            url = AppConstants.API.PrincipalAwards(userId);
        } else {
            url = AppConstants.API.ChildAwards(userId);
        }
        getAwards(url);
    }

    private void getAwards(String url) {
        // A null cursor requests the first page. The callback keeps requesting with each returned
        // cursor until a page comes back without one.
        appController.getAchivements(url, null, getAchivementsCallBack());
    }

    /**
     * Returns a new callback for each call, so the paging request at the end of getResponse can
     * pass a fresh one.
     */
    public ICallback<AchievementsResponse.AchievementsResult> getAchivementsCallBack() {
        return new ICallback<AchievementsResponse.AchievementsResult>() {
            @Override
            public void getResponse(AchievementsResponse.AchievementsResult response) {
                // Both loaders are hidden on every response, including later pages.
                mLoader.setVisibility(View.GONE);
                badgeProgress.setVisibility(View.GONE);
                if (response.getChilds() != null) {
                    Childs childs = response.getChilds();
                    // The profile from the response is given the wall's user id, so the local save
                    // below keys it the way getViews looks it up.
                    childs.setId(userId);
                    childName = childs.getName();
                    txtChildName.setText(childName);
                    profilePic = childs.getProfilePic();
                    Glide.with(mContext).load(childs.getProfilePic()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgProfilePic);
                    // Only the own wall stores the profile; viewing another user never writes it
                    // to local storage.
                    if (isOwn) {
                        LocalStorageUtil.put(childs);
                    }


                }

                Log.d(sTAG, "Star conversion");


                List<Achivements> achivementsList = response.getMatches();
                List<Achivements> listNeedToSave = new ArrayList<>();
                if (achivementsList != null && !achivementsList.isEmpty()) {

                    if (isOwn) {
                        for (Achivements achivements : achivementsList) {

                            // Tagging each achievement with the user id is what lets getViews
                            // query them by UserId later.
                            achivements.setUserId(userId);
                            // An achievement is kept only if a string resource exists whose name
                            // is its id with hyphens turned into underscores. For example, id
                            // super-pro checks super_pro. Others are neither saved nor shown.
                            String mIconString = achivements.getId().replace("-","_");
                            if (Utils.getStringResourceId(mContext, mIconString) > 0) {
                                listNeedToSave.add(achivements);
                            }

                        }

                        if (listNeedToSave != null && !listNeedToSave.isEmpty()) {
                            // All kept achievements are saved in one put as an array; nothing is
                            // saved when none passed the resource check.
                            LocalStorageUtil.put(listNeedToSave.toArray());
                        }
                        // The first page builds a new adapter from its filtered list, so the
                        // click listener must be set on it again below. Later pages are appended.
                        List<Achivements> listBadges = Utils.sortAndResverseNotWonBadges(listNeedToSave);
                        // With curser still null this is the first page, so the new adapter
                        // replaces the stored list from getViews instead of adding the same badges
                        // again.
                        if (curser == null) {
                            badgesAdapter = new BadgesAdapter(mContext, listBadges);
                            rvBadges.setAdapter(badgesAdapter);
                        } else {
                            badgesAdapter.addAll(listBadges);
                        }
                        Log.d(sTAG, "Stop conversion");

                    } else {

                        // Pages for other users skip the resource filter. Each page is ordered by
                        // the helper, then passed to sortListReverse for its effect on the list,
                        // and then appended, so the ordering holds within a page, not across
                        // pages.
                        achivementsList = Utils.sortAndResverseNotWonBadges(achivementsList);
                        Utils.sortListReverse(achivementsList);
                        badgesAdapter.addAll(achivementsList);


                    }

                    setUnlockBadgesClickListner(badgesAdapter);


                    // Setting curser before the next request makes that request's response append
                    // rather than rebuild. A page without a cursor ends the chain. Paging only
                    // goes on from pages that held achievements, because this block sits inside
                    // the non-empty check.
                    if (response.getCurs() != null) {
                        Log.d(sTAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                        appController.getAchivements(url, curser, getAchivementsCallBack());
                    } else {
                        curser = null;
                    }


                    // In own mode this is the size of the page before the resource filter.
                    Log.d(sTAG, "Number of data received in achivement: " + achivementsList.size());

                }
            }


            @Override
            public void onFailure(VolleyError error) {
                mLoader.setVisibility(View.GONE);
                badgeProgress.setVisibility(View.GONE);
                error.printStackTrace();

                // A null parsed message shows no toast, an empty one falls back to the generic
                // text, and anything else is shown as it is.
                String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                if (errorMsg != null) {
                    Toast.makeText(mContext, errorMsg.isEmpty() ?
                            "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Taps do nothing unless this is the user's own wall. An award count of exactly 1 opens
     * WonBadgePopupActivity; any other count, such as 0 or 2, opens the not-won dialog. Both paths
     * need a non-null icon, otherwise a short error toast shows.
     */
    private void setUnlockBadgesClickListner(BadgesAdapter badgesAdapter) {
        badgesAdapter.setOnItemClickListener((position, view) -> {

            if (isOwn) {

                if (badgesAdapter.getItem(position) != null) {

                    if (badgesAdapter.getItem(position).getAwardCount() == 1) {

                        if (badgesAdapter.getItem(position).getIcon() != null) {
                            String mIcon = badgesAdapter.getItem(position).getIcon();

                            // Drops the first character of the icon path, so /badges/x.svg becomes
                            // badges/x.svg.
                            String img = mIcon.substring(1, mIcon.length());

                            Intent intent = new Intent(mContext, WonBadgePopupActivity.class);
                            intent.putExtra("badgeId", badgesAdapter.getItem(position).getId());
                            intent.putExtra("image", img);
                            intent.putExtra("name", childName);
                            intent.putExtra("userType", userType);
                            intent.putExtra("userId", userId);
                            intent.putExtra("badgeTitle", badgesAdapter.getItem(position).getDisplayName());
                            startActivity(intent);

                        } else {
                            Toast.makeText(mContext, "Oops ! something went wrong, please try agian later", Toast.LENGTH_SHORT).show();
                        }


                    } else {

                        if (badgesAdapter.getItem(position).getIcon() != null) {
                            String mIcon = badgesAdapter.getItem(position).getIcon();

                            String img = mIcon.substring(1, mIcon.length());
                            // Arguments land in order: the badge id fills the displayName
                            // parameter that picks the message, the display name fills title, and
                            // the trimmed path fills icon.
                            notWonBadgePopup(badgesAdapter.getItem(position).getId(), badgesAdapter.getItem(position).getDisplayName(), img);
                        } else {
                            Toast.makeText(mContext, "Oops ! something went wrong, please try agian later", Toast.LENGTH_SHORT).show();

                        }
                    }

                }

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a HomeActivity host gets the status bar colour change; other hosts are left as they
        // are.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateStatusBarColor("#116d5d");
        }

    }

    /**
     * Builds a new dialog on each call. The first parameter is matched as a badge key in setMsg,
     * title is shown as text, and icon is appended to the base URL to load the SVG badge through
     * requestBuilder.
     */
    public void notWonBadgePopup(String displayName, String title, String icon) {
        Dialog notWonBadgePopupDialog = new Dialog(mContext, R.style.NoTitleDialog);
        notWonBadgePopupDialog.setContentView(R.layout.dialog_not_won_badge_popup);
        // The font is loaded from assets for each dialog and applied only to the upper text.
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");

        TextView txtWonText = notWonBadgePopupDialog.findViewById(R.id.txt_upper_text);
        txtWonText.setTypeface(type);


        notWonBadgePopupDialog.findViewById(R.id.icon_cross).setOnClickListener(v -> notWonBadgePopupDialog.dismiss());

        TextView textView = notWonBadgePopupDialog.findViewById(R.id.txt_title);
        textView.setText(title);

        ImageView imgWonBadge = notWonBadgePopupDialog.findViewById(R.id.img_share);
        Uri uri = Uri.parse(AppConstants.API.getBaseUrl() + icon);
        // DiskCacheStrategy.SOURCE caches the downloaded SVG stream, which the cacheDecoder set in
        // onCreate decodes again on a cache hit.
        requestBuilder
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .load(uri)
                .placeholder(R.drawable.feedimgplaceholder)
                .dontAnimate()
                .into(imgWonBadge);

        setMsg(notWonBadgePopupDialog.findViewById(R.id.txt_msg1), displayName);


        notWonBadgePopupDialog.show();

    }

    /**
     * Maps a badge key to its not-won message. Keys must match exactly, including case. A key not
     * listed leaves msg null, and that null is what setText receives. A null key makes the String
     * switch throw a NullPointerException.
     */
    private void setMsg(TextView textView, String displayName) {
        String msg = null;
        switch (displayName) {

            case "member":
                msg = mContext.getString(R.string.not_member);
                break;
            case "artist":
                msg = mContext.getString(R.string.not_artist);
                break;
            case "citizen":
                msg = mContext.getString(R.string.not_citizen);
                break;
            case "pro":
                msg = mContext.getString(R.string.not_pro);
                break;
            case "super-pro":
                msg = mContext.getString(R.string.not_super_pro);
                break;
            case "master":
                msg = mContext.getString(R.string.not_master);
                break;
            case "mega-master":
                msg = mContext.getString(R.string.not_mega_master);
                break;
            case "prince":
                msg = mContext.getString(R.string.not_prince);
                break;
            case "king":
                msg = mContext.getString(R.string.not_king);
                break;
            case "admired":
                msg = mContext.getString(R.string.not_admired);
                break;
            case "hero":
                msg = mContext.getString(R.string.not_hero);
                break;
            case "rockstar":
                msg = mContext.getString(R.string.not_rockstar);
                break;
            case "champion":
                msg = mContext.getString(R.string.not_champion);
                break;
            case "regular":
                msg = mContext.getString(R.string.not_regular);
                break;
            case "all-rounder":
                msg = mContext.getString(R.string.not_all_rounder);
                break;
            case "expert":
                msg = mContext.getString(R.string.not_expert);
                break;
            case "verified":
                msg = mContext.getString(R.string.not_verified);
                break;
            case "follow-man":
                msg = mContext.getString(R.string.not_follow_man);
                break;
            case "followed":
                msg = mContext.getString(R.string.not_followed);
                break;
            case "liked":
                msg = mContext.getString(R.string.not_liked);
                break;
            case "popular":
                msg = mContext.getString(R.string.not_popular);
                break;
            case "loved":
                msg = mContext.getString(R.string.not_loved);
                break;
            case "superstar":
                msg = mContext.getString(R.string.not_superstar);
                break;
            case "viral-star":
                msg = mContext.getString(R.string.not_viral_star);
                break;
            case "icon":
                msg = mContext.getString(R.string.not_icon);
                break;
            case "trendsetter":
                msg = mContext.getString(R.string.not_trendsetter);
                break;
            case "ambassador":
                msg = mContext.getString(R.string.not_ambassador);
                break;
            case "legend":
                msg = mContext.getString(R.string.not_legend);
                break;
            case "plash":
                msg = mContext.getString(R.string.not_plash);
                break;
            case "wonder-of-bratatia":
                msg = mContext.getString(R.string.not_wonder_of_bratatia);
                break;
            case "captain-bratatia":
                msg = mContext.getString(R.string.not_captain_bratatia);
                break;
            case "bratatia-man":
                msg = mContext.getString(R.string.not_bratatia_man);
                break;
            case "iron-of-bratatia":
                msg = mContext.getString(R.string.not_iron_of_bratatia);
                break;
            case "star-man":
                msg = mContext.getString(R.string.not_star_man);
                break;
            case "bratatia-spider":
                msg = mContext.getString(R.string.not_bratatia_spider);
                break;
            case "community-champ":
                msg = mContext.getString(R.string.not_community_champ);
                break;

        }
        textView.setText(msg);
    }



}
