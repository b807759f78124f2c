/*
 * Shows one featured artist and lets the user share a screenshot of that screen to Facebook or
 * WhatsApp. When the view is created, the fragment first binds an artist cached by
 * LocalStorageUtil, then fetches a fresh one through AppController, stores it and binds it again,
 * so the network result replaces the cached one. Both share buttons set the fb/whatspp flags and
 * go through the same permission check. The share path then builds a profile URL from artistId and
 * isPrincipal, draws flRoot into a JPEG file on external storage and hands it to the Facebook
 * ShareDialog or to a WhatsApp chooser. onCreate must run before getViews, because getViews uses
 * the context, AppController and share dialog that onCreate sets up.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Artist;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.imagedetail.ImageDetailActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Fragment whose fields hold the bound views and also the shown artist's id, name and principal
 * flag, which the share path reads later, possibly after a permission round trip.
 */
public class DailyLeaderFragment extends BaseFragment {

    /**
     * Log tag taken from the class's simple name.
     */
    private static String sTAG = DailyLeaderFragment.class.getSimpleName();

    /**
     * Set first from the cached artist and then from the network result; remains null if neither
     * supplies an artist.
     */
    private String artistName;
    private String artistId;
    /**
     * Compared case-insensitively with artistId to pick the "own" or "others" share message; stays
     * null until a current user is known.
     */
    private String currentUserID;

    private Context mContext;
    /**
     * Chooses the profile URL path: principal artists use "app/profile/<id>", all others use
     * "app/profile/cp/<id>".
     */
    private boolean isPrincipal;
    private AppController appController;

    private ImageView img;
    private CircleImageView profilePic;
    private TextView childName, points;
    private AppCompatButton btnFacebook, btnWhatsapp;
    private FrameLayout flRoot;
    private LinearLayout llRoot;
    private ImageView plownLogo;
    private ProgressDialog mProgressDialog;
    private LinearLayout llShareOptions;
    private LinearLayout llFooter;
    private CurrentUser mCurrentUser;
    private NestedScrollView scrollView;

    private CardView cardHTBATOD;
    private RelativeLayout rlLoader;

    /**
     * The dialog's results reach facebookCallback only because onActivityResult forwards every
     * result to callbackManager.
     */
    private ShareDialog dialog;
    private CallbackManager callbackManager;

    public DailyLeaderFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept as the context for Glide, Toasts, string lookups and the
        // FileProvider.
        mContext = getActivity();

        // The controller receives the fragment's lifecycle together with the context for its
        // network and user requests.
        appController = new AppController(mContext, getLifecycle());

        // Records an analytics event each time the fragment is created.
        Utils.firebaseEventLog("dailyleaderscreen", "action", "open");

        //init Callback manager for facebook interactions
        callbackManager = CallbackManager.Factory.create();
        //init Facebook share dialog
        dialog = new ShareDialog(this);
        // Binds the share dialog to the callback manager, so share outcomes are delivered to
        // facebookCallback.
        dialog.registerCallback(callbackManager, facebookCallback);

        //get current user
        mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);

        // With a cached user, the id is available at once; otherwise currentUserID stays null
        // until the fetch completes, and a share started before then treats the artist as not the
        // user's own, because equalsIgnoreCase(null) returns false.
        if (mCurrentUser != null) {
            currentUserID = mCurrentUser.getId();
        } else {

            //runs once the current user has been fetched
            Runnable runnable = () -> {
                // Re-reads the user from local storage, where the completed fetch is expected to
                // have stored it.
                mCurrentUser = FirebaseUserUtils.getCurrentUser(mContext);
                currentUserID = mCurrentUser.getId();
            };
            //fetch the current user
            appController.getCurrentUser(runnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_daily_leader, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups happen here, after the view hierarchy exists, so every findViewById in
        // getViews can resolve.
        getViews(view);
    }

    /**
     * Which share target the user chose; each button sets one flag and clears the other, and
     * afterLinkGenration reads them after the permission flow, which may return asynchronously.
     */
    boolean fb = false;
    boolean whatspp = false;

    /**
     * init all view ids
     *
     * @param view View
     */
    private void getViews(View view) {
        btnFacebook = view.findViewById(R.id.btn_share_facebook);
        btnWhatsapp = view.findViewById(R.id.btn_share_whatspp);
        flRoot = view.findViewById(R.id.fl_root);
        rlLoader = view.findViewById(R.id.rl_loader);
        img = view.findViewById(R.id.img);
        profilePic = view.findViewById(R.id.img_child_profile);
        llRoot = view.findViewById(R.id.ll_root);
        llShareOptions = view.findViewById(R.id.rl_bottom);
        llFooter = view.findViewById(R.id.rl_bottom1);
        plownLogo = view.findViewById(R.id.img_bratatia);
        childName = view.findViewById(R.id.txt_child_name);
        points = view.findViewById(R.id.txt_points);
        // The view named points is given the date string for yesterday from Utils.
        points.setText(Utils.getYesterdayDateString());

        // A remote-config boolean swaps the headings to the alternative strings and reveals the
        // prize image and text.
        if (BratatiaApplication.getInstance().mFirebaseRemoteConfig.getBoolean("is_timion_active")) {
            TextView mAotD = view.findViewById(R.id.txt_artist_of_the_day);
            TextView mHowToBe = view.findViewById(R.id.txt_how_to_be);
            mAotD.setText(R.string.timion_of_the_day);
            mHowToBe.setText(R.string.how_to_be_timion_of_the_day);
            view.findViewById(R.id.pize).setVisibility(View.VISIBLE);
            view.findViewById(R.id.txt_prize).setVisibility(View.VISIBLE);
        }

        cardHTBATOD = view.findViewById(R.id.card_htbatod);
        // A single Rect is reused on every scroll event instead of allocating a new one each time.
        final Rect scrollBounds = new Rect();

        scrollView = view.findViewById(R.id.scrollView);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

            //listen scroll listener to apply animation
            Log.d(sTAG, "Top" + scrollY);

            // getHitRect fills scrollBounds with the card's bounds in its parent's coordinates, so
            // scrollBounds.top is the card's offset inside the scrolled content.
            cardHTBATOD.getHitRect(scrollBounds);
            Log.d(sTAG, "Card" + scrollBounds.top);

            // Reacts only to downward scrolling: with the card top at 900 px, any downward move
            // that reaches scrollY 300 (900 / 3) jumps the view to the bottom.
            if (scrollY > oldScrollY) {
                if (scrollY >= scrollBounds.top / 3) {
                    scrollDown();
                }
            }
        });


        // Binding the cached artist first gives the screen content before the network reply
        // arrives; getArtistOfTheDay later overwrites these views and fields.
        Artist artist = LocalStorageUtil.getArtist();

        if (artist != null) {
            isPrincipal = artist.getPrincipal();
            artistName = nameOf(artist.getFullName());

            // Glide loads the round avatar center-cropped and the main image with a placeholder on
            // error, both without a fade and with the transformed result cached on disk.
            Glide.with(mContext).load(artist.getProfilePic()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(profilePic);
            Glide.with(mContext).load(artist.getMediumImgUrl()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.feedimgplaceholder).into(img);

            childName.setText(artistName);

            artistId = artist.getId();

            // Tapping the name replaces the fragment container with the artist's profile and adds
            // the transaction to the back stack, so Back returns to this screen.
            childName.setOnClickListener(v -> {
                if (artist.getId() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(artist.getId()), OthersProfileFragment.class.getSimpleName());
                    fragmentTransaction.addToBackStack(OthersProfileFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            });

            profilePic.setOnClickListener(v -> {
                if (artist.getId() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(artist.getId()), OthersProfileFragment.class.getSimpleName());
                    fragmentTransaction.addToBackStack(OthersProfileFragment.class.getSimpleName());
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            });

            // The image becomes clickable only when the artist has a content id; that id is what
            // the detail activity opens.
            if (artist.getContentId() != null) {
                img.setOnClickListener(v -> {
                    // isAdded guards getActivity and startActivity against a tap that arrives
                    // after the fragment is detached.
                    if (isAdded()) {
                        Log.d(sTAG, "Feed Item Click");
                        if (artist.getContentId() != null) {
                            Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                            intent.putExtra("imageId", artist.getContentId());
                            intent.putExtra("isCommentClick", 0);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                        } else {
                            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        //share facebook click listener
        btnFacebook.setOnClickListener(v -> {
            fb = true;
            whatspp = false;
            // The same permission gate serves both buttons; the flags set just before it decide
            // which share runs afterwards.
            checkForPermission();
        });

        //share whatsapp click listener
        btnWhatsapp.setOnClickListener(v -> {
            whatspp = true;
            fb = false;
            checkForPermission();
        });

        // The host is cast to HomeActivity, so this screen must be hosted by that activity.
        view.findViewById(R.id.txt_artist_of_the_day).setOnClickListener(v -> ((HomeActivity) getActivity()).showHowToBecomeArtistOfTheDay());

        //set font type bold and semibold
        Typeface typefaceBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface typefaceSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Montserrat-SemiBold.ttf");

        ((TextView) view.findViewById(R.id.txt_how_to_be)).setTypeface(typefaceBold);

        ((TextView) view.findViewById(R.id.txt_upload)).setTypeface(typefaceSemibold);
        ((TextView) view.findViewById(R.id.txt_share)).setTypeface(typefaceSemibold);
        ((TextView) view.findViewById(R.id.txt_and)).setTypeface(typefaceSemibold);
        ((TextView) view.findViewById(R.id.txt_star)).setTypeface(typefaceSemibold);
        ((TextView) view.findViewById(R.id.txt_comment)).setTypeface(typefaceSemibold);
        ((TextView) view.findViewById(R.id.txt_prize)).setTypeface(typefaceSemibold);

        // Called last, after the cached bind, so the network result overwrites what was shown from
        // the cache.
        getArtistOfTheDay();

    }

    /** The artist's name, or the "Anonymous user" label for an account that has none yet. */
    private String nameOf(String fullName) {
        // Null or "" gives the anonymous label; any other text, including whitespace, is returned
        // unchanged.
        return fullName == null || fullName.isEmpty() ? mContext.getString(R.string.lbl_anonymous_user) : fullName;
    }

    /**
     * Fetch the artist of the day, store it locally and bind it to the views
     */
    private void getArtistOfTheDay() {

        // The callback runs after the request completes; both paths hide the loader overlay first.
        appController.getArtistOfTheDay(new ICallback<Artist>() {
            @Override
            public void getResponse(Artist result) {
                rlLoader.setVisibility(View.GONE);
                if (result != null) {
                    // The fresh artist is persisted, so the next time this screen opens it binds
                    // this artist immediately from the cache.
                    LocalStorageUtil.put(result);
                    artistId = result.getId();
                    artistName = nameOf(result.getFullName());
                    isPrincipal = result.getPrincipal();

                    Glide.with(mContext).load(result.getProfilePic()).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).into(profilePic);
                    // Unlike the cached bind, a failed main image here falls back to the blank
                    // profile drawable.
                    Glide.with(mContext).load(result.getMediumImgUrl()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.drawable.blank_profile).into(img);

                    childName.setText(artistName);

                    // New listeners replace those set for the cached artist, so taps now use this
                    // result's id.
                    childName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (result.getId() != null) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(result.getId()), OthersProfileFragment.class.getSimpleName());
                                fragmentTransaction.addToBackStack(OthersProfileFragment.class.getSimpleName());
                                fragmentTransaction.commit();
                            } else {
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    profilePic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (result.getId() != null) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.fragment_container, OthersProfileFragment.newInstance(result.getId()), OthersProfileFragment.class.getSimpleName());
                                fragmentTransaction.addToBackStack(OthersProfileFragment.class.getSimpleName());
                                fragmentTransaction.commit();
                            } else {
                                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    // A click handler is installed only when the result carries a content id.
                    if (result.getContentId() != null) {
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isAdded()) {
                                    Log.d(sTAG, "Feed Item Click");
                                    if (result.getContentId() != null) {
                                        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                                        intent.putExtra("imageId", result.getContentId());
                                        intent.putExtra("isCommentClick", 0);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                                    } else {
                                        Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }

                } else {
                    // A successful call that returns no artist leaves the cached content in place
                    // and shows the generic error.
                    Toast.makeText(getActivity(), "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                rlLoader.setVisibility(View.GONE);
                ThrowableExtension.printStackTrace(error);
                // A null message shows no Toast; an empty message shows the generic text; any
                // other message is shown as it is.
                String msg = ParseNetworkErrors.parseVolleyError(error);
                if (msg != null) {
                    Toast.makeText(getActivity(), msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * capture the root layout, save it to external storage named by the current timestamp
     *
     * @return Uri
     */
    private Uri createImage() {

        // The share buttons are hidden so they are left out of the captured image; both exit paths
        // below make them visible again.
        llShareOptions.setVisibility(View.GONE);

        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        // The image folder under external storage is created, with any missing parents, the first
        // time a capture needs it.
        File sdpath = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");
        if (!sdpath.exists()) {
            (new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images")).mkdirs();
        }

        // Named by the current millisecond timestamp, so each capture normally writes a new file.
        final File imageFileToShare = new File(sdpath, String.valueOf(System.currentTimeMillis()) + ".jpg");

        // Bitmap.createBitmap copies the drawing cache, so the bitmap stays valid after the cache
        // is disabled and destroyed on the next lines.
        flRoot.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(flRoot.getDrawingCache());
        flRoot.setDrawingCacheEnabled(false);
        flRoot.destroyDrawingCache();

        if (imageFileToShare.exists()) {
            imageFileToShare.delete();
        }

        // Writes the JPEG at quality 100; any Throwable restores the share buttons and returns
        // null, and callers treat null as a failed capture.
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFileToShare)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            llShareOptions.setVisibility(View.VISIBLE);
            return null;
        }

        llShareOptions.setVisibility(View.VISIBLE);

        // Returns a content URI for the file; the authority string must match the FileProvider the
        // app declares for these paths.
        return FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", imageFileToShare);
    }

    /**
     * this interface is used to catch success, cancel and failure facebook share result
     */
    FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        // Each of the three outcomes only logs a line and records its own analytics event; no UI
        // changes.
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(getClass().getSimpleName(), "shared successfully");
            Utils.firebaseEventLog("artist_of_the_day_fb_share_success", "source", "facebook");
        }

        @Override
        public void onCancel() {
            Log.d(getClass().getSimpleName(), "sharing cancelled");
            Utils.firebaseEventLog("artist_of_the_day_fb_share_cancel", "source", "facebook");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(getClass().getSimpleName(), "sharing error");
            Utils.firebaseEventLog("artist_of_the_day_fb_share_error", "source", "facebook");
        }
    };

    /**
     * share intent for whatsapp
     *
     * @param context Context
     * @param text    String
     * @param file    Uri
     */
    public void shareIntentSpecificApps(Context context, String text, Uri file) {
        // Image URI is used to get the file for sharing

        List<Intent> targetedShareIntents = new ArrayList<>();
        // The base intent is used only to ask the package manager which activities accept an
        // image/jpeg send.
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            String activityName = resolveInfo.activityInfo.name;

            Log.d("ShareIntent", "Package Name : " + packageName);
            Log.d("ShareIntent", "Name : " + activityName);
            // Matches any package whose name contains that text, so one app can contribute several
            // activities to the list.
            if (packageName.contains("com.whatsapp")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, activityName));

                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // The image goes in as a content URI, and the text argument carries the message
                // together with the link.
                intent.putExtra(Intent.EXTRA_STREAM, file);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                targetedShareIntents.add(intent);
            }
        }
        // Shows the not-installed Toast when no activity matched.
        if (targetedShareIntents.isEmpty()) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        } else {
            // The first match becomes the chooser's main target and the rest are offered as
            // initial intents; with two matching activities, one is the target and the array holds
            // the other.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share via");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
            // NEW_TASK lets the chooser start from a context that is not an activity; the read
            // flag lets the chosen app open the content URI.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(chooserIntent);
        }
    }

    public void scrollDown() {
        if (scrollView != null) {
            // Posting defers the jump until the current scroll pass finishes; fullScroll with
            // FOCUS_DOWN moves to the bottom of the content.
            scrollView.post(() -> scrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
        }
    }

    /**
     * if camera and storage permission is granted then generate and share the link, otherwise request them
     */
    private void checkForPermission() {
        // All three permissions must already be granted to share at once; otherwise the fragment's
        // own requestPermissions sends the answer to onRequestPermissionsResult below.
        if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else {
            requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this fragment's request code are handled.
        if (requestCode == sPERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            // Stops at the first refusal: results [granted, denied, granted] give false after the
            // second entry. An empty result array, as from a cancelled request, leaves the flag
            // false.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }
            if (allgranted) {
                proceedAfterPermission();
            } else {
                // One dialog is shown for each denied permission, so two refusals raise two
                // dialogs.
                for (String permission : permissions) {
                    // indexOf gives the permission's position, which is the matching index in
                    // grantResults because both arrays share the same order.
                    if (grantResults[Arrays.asList(permissions).indexOf(permission)] == PackageManager.PERMISSION_DENIED) {
                        //denied
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
                            goToSettingsCamera();
                        } else {
                            if (permissionsRequired[0].equals(permission) || permissionsRequired[1].equals(permission) || permissionsRequired[2].equals(permission)) {
                                permissionDeniedCamera();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * if all permissions are granted then generate image and share on social space
     */
    private void proceedAfterPermission() {

        // The progress dialog appears here and is dismissed at the start of afterLinkGenration or
        // in the failure branch below.
        showProgressDialog(mContext.getString(R.string.loading));
        String srcImageUrl;
        // With isPrincipal true and artistId "42", the URL is the base URL followed by
        // "app/profile/42?type=profile"; otherwise "cp/" is inserted before the id.
        if (isPrincipal) {
            srcImageUrl = AppConstants.API.getBaseUrl() + "app/profile/" + artistId + "?type=profile";
        } else {
            srcImageUrl = AppConstants.API.getBaseUrl() + "app/profile/cp/" + artistId + "?type=profile";
        }

        boolean afterTimeout = true;
        // Only a missing artistId can take the failure branch, because the concatenated URL is
        // never null or empty.
        if (artistId == null || srcImageUrl == null || srcImageUrl.isEmpty()) {
            afterTimeout = false;
        } else {
            // The footer is made visible just before capture so it appears in the shared image;
            // afterLinkGenration hides it again.
            llFooter.setVisibility(View.VISIBLE);
            afterLinkGenration(Uri.parse(srcImageUrl));
            afterTimeout = true;
        }

        if (!afterTimeout) {
            hideProgressDialog();
            llFooter.setVisibility(View.INVISIBLE);
            Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * dismiss the progress dialog and share the captured image with the link on facebook or whatsapp
     *
     * @param dynamicLink Uri
     */
    private void afterLinkGenration(Uri dynamicLink) {
        // The dialog is dismissed before any share UI opens, so it cannot cover the share sheet.
        hideProgressDialog();
        if (fb) {
            whatspp = false;
            // The screen is captured while the footer is still visible, and the footer is hidden
            // right after, whether or not the capture succeeded.
            Uri bmp = createImage();
            llFooter.setVisibility(View.INVISIBLE);
            if (bmp == null) {
                Toast.makeText(mContext, "Oops! something went wrong please try again later", Toast.LENGTH_SHORT).show();
                return;
            }
            // Photo content is tried first; the link-content branch runs only when the share
            // dialog cannot show a photo.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                // this content is appropriate to share if the facebook app is installed.
                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(bmp)
                        .setCaption("Hey check this image " + dynamicLink.toString())
                        .build();
                // The photo is referenced by its local content URI, and the caption carries the
                // profile link.
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                // The registered dialog passes results of a photo share to facebookCallback.
                dialog.show(content);

                Utils.firebaseEventLog("artist_of_day_share_fb_start", "source", "facebook");
            } else if (ShareDialog.canShow(ShareLinkContent.class)) {
                // this content is appropriate to share if the facebook app is not installed.
                artistName = artistName.replaceAll("\\.", " ");

                boolean isOwn = false;

                // The message differs when the shown artist is the signed-in user, compared
                // case-insensitively.
                if (artistId.equalsIgnoreCase(currentUserID)) {
                    isOwn = true;
                }

                String message = isOwn ? mContext.getString(R.string.share_own_artist_of_the_day_msg) : mContext.getString(R.string.share_others_artist_of_the_day_msg, artistName);

                String buildDynamicLink;
                if (isPrincipal) {
                    buildDynamicLink = AppConstants.API.getBaseUrl() + "app/profile/" + artistId + "?type=profile";
                } else {
                    buildDynamicLink = AppConstants.API.getBaseUrl() + "app/profile/cp/" + artistId + "?type=profile";
                }

                // The long link is built from the profile URL and a share label; a null result
                // skips the share and shows an error Toast.
                Uri uri = Utils.dynamicLongLink(buildDynamicLink, "artist_of_the_day_share");

                if (uri != null) {
                    // Link content carries the quote, a fixed hashtag and the long link as its
                    // URL.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setQuote(message)
                            .setShareHashtag(new ShareHashtag.Builder()
                                    .setHashtag("#CreativeKids")
                                    .build())
                            .setContentUrl(uri)
                            .build();

                    dialog.show(content);

                    Utils.firebaseEventLog("artist_of_the_day_share_start", "source", "facebook");
                } else {
                    Toast.makeText(mContext, "Oops! something went wrong please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (whatspp) {
            // The WhatsApp path applies the same name cleanup and message choice as the Facebook
            // link path, then sends the message and link with the captured image.
            fb = false;
            artistName = artistName.replaceAll("\\.", " ");

            boolean isOwn = false;

            if (artistId.equalsIgnoreCase(currentUserID)) {
                isOwn = true;
            }

            String message = isOwn ? mContext.getString(R.string.share_own_artist_of_the_day_msg) : mContext.getString(R.string.share_others_artist_of_the_day_msg, artistName);

            if (createImage() != null) {
                shareIntentSpecificApps(mContext, message + " " + dynamicLink, createImage());
                Utils.firebaseEventLog("artist_of_the_day_whtsapp_share", "source", "whatsapp");
            } else {
                Toast.makeText(mContext, "Oops! something went wrong please try again later", Toast.LENGTH_SHORT).show();
            }
            // The footer, shown for the capture in proceedAfterPermission, is hidden again whether
            // or not the share started.
            llFooter.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Request codes that route answers back to this fragment: the first is for the runtime
     * request, the second for the return from the settings screen.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 600;
    private static final int sREQUEST_PERMISSION_SETTING = 601;
    /**
     * The order matters: checkForPermission and onActivityResult check these by index 0, 1 and 2.
     */
    private String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Alert shown when user has denied camera or storage permission
     */
    private void permissionDeniedCamera() {
        // A non-cancelable dialog: the positive button only dismisses it, and the negative button
        // asks for all three permissions again.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Permission denied");
        alertDialog.setMessage("We need this permission to store this image and share on facebook");
        alertDialog.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());
        alertDialog.setNegativeButton("RE-TRY", (dialog, which) -> {
            requestPermissions(permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Alert shown when user has denied camera or storage permission when clicked don't ask again
     */
    private void goToSettingsCamera() {
        // Sends the user to this app's system settings page, because the system no longer shows
        // the permission prompt.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Need This Permission");
        alertDialog.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        alertDialog.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            // Started for a result, so returning from settings lands in onActivityResult with the
            // settings request code.
            startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
            Toast.makeText(getActivity(), "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        alertDialog.show();
    }

    /**
     * Callback is received when camera or storage permission is selected after going to settings -> permission
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After settings, the share continues only if all three permissions are now granted;
        // otherwise nothing happens.
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
        // Runs for every request code, which is how the Facebook share dialog's outcome reaches
        // facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
