/*
 * Shows one uploaded image with its creator, star count, follow state, description and a paged
 * comment list, and lets the viewer star, follow, comment, report, edit, delete and share it. Each
 * resume resolves the signed-in user, binds the views, shows any cached detail from local storage
 * at once, then asks the server through AppController for fresh detail and the first comment page.
 * Server detail is saved locally and bound by setImageDetail, which also fills the fields
 * (contentId, creatorID, userType, uploaderID, edit and delete flags) that later click handlers
 * read. Comment pages are chained by a cursor held in this activity, star and delete results reach
 * feed screens through local broadcasts, and sharing checks three permissions before capturing the
 * layout to a JPEG.
 */
package com.bratatia.droidapp.ui.imagedetail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.entities.CommentsResult;
import com.bratatia.droidapp.entities.FlagContent;
import com.bratatia.droidapp.enums.ReasonType;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Follow;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItemDao;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResult;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResultDao;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResultDao;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.imagedetail.editImage.EditImageActivity;
import com.bratatia.droidapp.ui.imagedetail.editcomment.EditCommentActivity;
import com.bratatia.droidapp.ui.mutliartistslist.MultiArtistsListActivity;
import com.bratatia.droidapp.ui.upload.AddTo.AddToCollectionActivity;
import com.bratatia.droidapp.utils.AppConstants.API;
import com.bratatia.droidapp.utils.DeviceDimensionsHelper;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.PaginationScrollListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class ImageDetailActivity extends BaseActivity {

    private static final String TAG = ImageDetailActivity.class.getSimpleName();
    /**
     * Base address of the image detail endpoint; getImageDetail appends imageId to it for each
     * request.
     */
    private static String urlImage = API.ImageDetails();
    /**
     * Id taken from the launching intent; it drives the detail request, comment requests,
     * reporting of the image and the share address, while contentId below holds the id returned by
     * the server.
     */
    private String imageId;
    private String creatorName;
    private String creatorID;
    private String currentUserID;
    private String uploaderID;
    /**
     * Copied from the bound detail; when true the name row opens the artist list instead of a
     * profile, and the follow button and class label stay hidden.
     */
    private boolean isMultiArtist;
    private boolean isUploaderSchool;
    private LikeButton starButton;
    private EditText edtComment;
    private CommentsAdapter mCommentsAdapter;
    /**
     * Local star count, changed by the star button before the server answers and reset from each
     * bound detail; unstarring clamps it at zero.
     */
    private long starCount;
    private TextView txtChildClass;
    private ImageView txtCommentIcon;
    private ProgressDialog mProgressDialog;
    private String userType;
    private String accType;
    /**
     * Server-side id of the bound image, set in setImageDetail; star, delete, edit, the artist
     * list and feed broadcasts all use it, so these actions need a detail bound first.
     */
    private String contentId;
    private String des;
    /**
     * Last detail passed to setImageDetail, read later by the edit menu and the share flow for
     * title, image addresses and description.
     */
    private ImageDetailResult imageDetailResult;
    private ImageView imgShare;
    private TextView txtStarCount;
    private TextView txtFollowIcon;
    private RelativeLayout progressBar;
    private ProgressBar commentLoading;
    private Context mContext;
    /**
     * Set when the pagination listener starts loading a page and cleared by both outcomes of the
     * comment callback, so the listener does not start a second request while one is in flight.
     */
    private boolean isLoading = false;
    private NestedScrollView scrollview;
    private ProgressBar imgProgress;
    private String catId;

    /**
     * Value of the "isCommentClick" extra; 1 means the screen was opened to write a comment, so
     * the input is focused and the list scrolled to the bottom once comments arrive.
     */
    private int isCommented;

    /**
     * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int sPERMISSION_CALLBACK_CONSTANT = 500;
    /**
     * Request code for the app settings screen, matched in onActivityResult to retry sharing on
     * return.
     */
    private static final int sREQUEST_PERMISSION_SETTING = 501;
    /**
     * Permissions needed before sharing; the checks read indexes 0, 1 and 2 one by one, so the
     * array must keep exactly these three entries in this order.
     */
    private String[] permissionsRequired = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    // Pagination Variables
    private static final int PAGE_START = 1;
    /**
     * Set when a page comes back empty or without a next cursor; the pagination listener reads it
     * to stop asking for more.
     */
    private boolean isLastPage = false;
    /**
     * Page counter; the first page is requested without a cursor, and any higher page needs the
     * cursor returned by the previous page.
     */
    private int currentPage = PAGE_START;
    /**
     * Cursor for the next comment page; null both before the first page and after the last one.
     */
    private String curser = null;

    private AppController mAppController;
    private ImageView imgReport;

    private RelativeLayout rlEditIconShape;
    /**
     * Edit and delete rights come from the server detail; only when both are true is the edit menu
     * shown instead of the report icon.
     */
    private boolean isCanEdit = false;
    private boolean isCanDelete = false;
    private TextView txtChildName;
    private TextView txtImageCategoryType;
    private TextView txtImageTitle;
    private ImageView imgSend;
    private ImageView mImageView;

    /**
     * Signed-in user as stored locally; it may be null until AppController finishes fetching it,
     * and the send button and comment menus read it directly.
     */
    private CurrentUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before init, while views are looked up only later in getView during
        // onResume.
        setContentView(R.layout.activity_image_detail);
        init();

        // Logs an analytics event for every opening of this screen.
        Utils.firebaseEventLog(ImageDetailActivity.class.getSimpleName(), "Open", ImageDetailActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume so currentUserID and accType match the stored user before
        // setImageDetail compares them with the uploader.
        currentUser = FirebaseUserUtils.getCurrentUser(mContext);

        if (currentUser != null) {

            currentUserID = currentUser.getId();
            accType = currentUser.getAccountType();

        } else {
            // With no stored user, AppController fetches one and the callback reads storage again;
            // until it runs, currentUserID and accType keep their earlier values, which may be
            // null.
            mAppController.getCurrentUser(() -> {
                currentUser = FirebaseUserUtils.getCurrentUser(mContext);
                currentUserID = currentUser.getId();
                accType = currentUser.getAccountType();
            });
        }

        // Runs on every resume, not only once: views are rebound, a new comments adapter replaces
        // the old one, and detail and the first comment page are fetched again, so returning from
        // edit screens shows current data.
        getView();
    }

    /**
     * Sets the context and controller and reads the intent extras; getView depends on imageId and
     * mAppController, so this must run before the first resume.
     */
    private void init() {
        mContext = this;
        // The controller receives the activity lifecycle along with the context.
        mAppController = new AppController(mContext, getLifecycle());

        Intent intent = getIntent();

        if (intent != null) {
            imageId = intent.getStringExtra("imageId");
            Log.d(TAG, "Image ID-" + imageId);
            // Defaults to 0, so only launches that pass 1 open with the keyboard up.
            isCommented = intent.getIntExtra("isCommentClick", 0);
        }

        currentUser = FirebaseUserUtils.getCurrentUser(mContext);

        if (currentUser != null) {

            currentUserID = currentUser.getId();
            accType = currentUser.getAccountType();

        } else {
            mAppController.getCurrentUser(() -> {
                currentUser = FirebaseUserUtils.getCurrentUser(mContext);
                currentUserID = currentUser.getId();
                accType = currentUser.getAccountType();
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void getView() {

        // Icon font used for the clock and follow glyphs; it is loaded again on every call to
        // getView.
        final Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fontawesome-webfont.ttf");

        mImageView = findViewById(R.id.img_custom);
        progressBar = findViewById(R.id.loading_spinner);
        imgProgress = findViewById(R.id.image_progress);
        commentLoading = findViewById(R.id.loading_comment);

        TextView txtFeedTimeIcon = findViewById(R.id.txt_feed_time_icon);

        // Glyph drawn from the icon font loaded above.
        txtFeedTimeIcon.setText(Utils.fromHtml("&#xf017;"));
        txtFeedTimeIcon.setTypeface(font);

        int screenHieght = DeviceDimensionsHelper.getDisplayHeight(mContext);
        Log.d(TAG, "Screen Hieght:-" + screenHieght);
        int commentHeight = Utils.dpToPx(70, mContext);
        int titleBoxHeight = Utils.dpToPx(40, mContext);
        Log.d(TAG, "titleBox Height:-" + titleBoxHeight);
        Log.d(TAG, "Comment Height:-" + commentHeight);

        // Caps the image so the title box and the comment bar stay on screen; if dpToPx gives 210
        // and 120 on a display 1920 px high, the image is limited to 1920 - 210 - 120 = 1590 px.
        mImageView.setMaxHeight(screenHieght - commentHeight - titleBoxHeight);

        scrollview = findViewById(R.id.nested_scroll);

        starButton = findViewById(R.id.star_button);

        txtChildName = findViewById(R.id.txt_child_name);
        txtChildClass = findViewById(R.id.txt_child_class);
        txtImageTitle = findViewById(R.id.txt_image_title);
        txtImageCategoryType = findViewById(R.id.txt_image_category_type);
        txtCommentIcon = findViewById(R.id.txt_comment_icon);
        txtStarCount = findViewById(R.id.txt_star_count);
        imgShare = findViewById(R.id.img_share_icon);
        txtFollowIcon = findViewById(R.id.txt_follow_icon);
        txtFollowIcon.setTypeface(font);
        imgReport = findViewById(R.id.img_report);


        rlEditIconShape = findViewById(R.id.rl_round_icon_shape);

        // Styles the star as a two-state toggle: a grey outline when unstarred and a golden star
        // when starred, with a burst animation between them.
        starButton.setIconSizePx(120);
        starButton.setIconSizeDp(30);
        starButton.setIcon(IconType.Star);
        starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_grey);
        starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
        starButton.setCircleStartColorRes(R.color.colorAccent);
        starButton.setCircleEndColorRes(R.color.yellow);
        starButton.setExplodingDotColorsRes(R.color.yellow, R.color.pink_bratatia);
        starButton.setAnimationScaleFactor(2);

        RecyclerView mCommentsRecyclerview = findViewById(R.id.rv_comments);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mCommentsRecyclerview.setLayoutManager(mLayoutManager);
        // Turned off so the comment list scrolls as part of the outer NestedScrollView rather than
        // by itself.
        mCommentsRecyclerview.setNestedScrollingEnabled(false);

        mCommentsAdapter = new CommentsAdapter(ImageDetailActivity.this);

        mCommentsRecyclerview.setAdapter(mCommentsAdapter);

        setUserCommentClickListener(mCommentsAdapter);

        mCommentsRecyclerview.scrollToPosition(mCommentsAdapter.getItemCount() - 1);

        // Paging works by asking the listener for more items; the answers for last page, loading
        // and cursor presence let it decide whether loadMoreItems may run.
        mCommentsRecyclerview.addOnScrollListener(new PaginationScrollListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Marked first so further scroll events do not queue a second page while this one
                // is pending.
                isLoading = true;
                // Moving past PAGE_START makes getComments take the cursor branch instead of
                // refetching the first page.
                currentPage += 1;

                new Handler().postDelayed(() -> {
                    // Load the next page after a 200 ms delay
                    getComments();
                }, 200);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean isCursorAvailable() {
                return curser != null;
            }
        });

        findViewById(R.id.txt_back_icon).setOnClickListener(view -> onBackPressed());

        edtComment = findViewById(R.id.edt_comment);
        // Keeps the send icon in step with the text: any change turns it blue and enabled, and
        // afterTextChanged greys it out again when the trimmed text is empty, so typing only
        // spaces ends disabled.
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // imgSend is assigned further down, after this watcher is added; the callbacks
                // only fire on later edits, by which time the field is set.
                imgSend.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                imgSend.setImageDrawable(ContextCompat.getDrawable (mContext, R.drawable.ic_send_blue));
                imgSend.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String commentText = edtComment.getText().toString().trim();

                if (commentText == null || commentText.isEmpty()) {
                    imgSend.setImageDrawable(ContextCompat.getDrawable (mContext, R.drawable.ic_send_gray));
                    imgSend.setEnabled(false);
                }

            }
        });

        // Handles the keyboard's send action; other actions return false so the system handles
        // them, while send always returns true to consume the event.
        edtComment.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return false;
            }
            String comment = edtComment.getText().toString().trim();
            // Text equal to the blank string resource is treated like empty text, so nothing is
            // posted.
            if (!TextUtils.isEmpty(comment) && !comment.equals(mContext.getString(R.string.blank))) {

                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before posting so the spinner and the new comment are
                    // visible.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Input and send stay disabled until the addComment callback runs, which blocks a
                // second post of the same text.
                addComment(comment.trim());
                progressBar.setVisibility(View.VISIBLE);
                edtComment.setEnabled(false);
                imgSend.setEnabled(false);
            }

            return true;
        });

        imgSend = findViewById(R.id.img_send);

        imgSend.setOnClickListener(view -> {
            String comment = edtComment.getText().toString().trim();
            if (!TextUtils.isEmpty(comment) && !comment.equals(mContext.getString(R.string.blank))) {

                View view1 = this.getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                // Posting needs a profile name: with one the comment is sent at once; a CHILD
                // account without one gets a blocking update prompt; any other account posts only
                // when Utils.profileUpdateDialog returns true.
                if (currentUser.getFullName() != null) {

                    addComment(comment.trim());
                    progressBar.setVisibility(View.VISIBLE);
                    imgSend.setEnabled(false);
                    edtComment.setEnabled(false);

                } else if ("CHILD".equalsIgnoreCase(currentUser.getAccountType())) {
                    showProfileUpdateForceAlert(currentUser.getPrincipal());
                } else if (Utils.profileUpdateDialog(this, currentUser.getPrincipal())) {
                    addComment(comment.trim());
                    progressBar.setVisibility(View.VISIBLE);
                    imgSend.setEnabled(false);
                    edtComment.setEnabled(false);
                }
            }
        });

        // Tapping the creator opens the artist list for multi-artist images, otherwise the
        // creator's profile inside HomeActivity; the profile path also finishes this screen.
        txtChildName.setOnClickListener(v -> {
            Log.d(TAG, "Creator ID-" + creatorID);

            if (isMultiArtist) {
                Intent intent = new Intent(ImageDetailActivity.this, MultiArtistsListActivity.class);
                intent.putExtra("imageId", contentId);
                startActivity(intent);
            } else {
                Intent profileIntent = new Intent(ImageDetailActivity.this, HomeActivity.class);
                profileIntent.putExtra("fragmentName", "OthersProfileFragment");
                profileIntent.putExtra("id", creatorID);
                profileIntent.putExtra("from", 1);
                // Clears activities above an existing HomeActivity and allows starting it as a new
                // task, so the profile opens in the existing home stack.
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(profileIntent);
                finish();
            }
        });

        // Stars are optimistic: the count, label and border change before the request, and local
        // feed caches and the broadcast are updated only when the server answers true; a failure
        // shows a message but does not undo the change.
        starButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                Utils.starSound(mContext);

                starCount = starCount + 1;
                // Plural only above one: a count of 1 reads "1 Star", 2 reads "2 Stars" and 0
                // reads "0 Star".
                txtStarCount.setText(String.valueOf(starCount) + " Star" + (starCount > 1 ? "s" : ""));
                findViewById(R.id.ll_star_border).setBackground(ContextCompat.getDrawable (mContext, R.drawable.star_border));

                Log.d(TAG, "Star Cliecked");

                mAppController.starContent(new Star(contentId, true), new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean response) {
                        if (response) {
                            Log.d(TAG, "Star Success");
                            updateStarToStorage(true);
                        } else {
                            Log.d(TAG, "Star Success");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.d(TAG, "Star Fail");
                        String msg = ParseNetworkErrors.parseVolleyError(error);
                        if (!msg.isEmpty()) {
                            // When the parsed error equals the remote-config template for a
                            // missing entity, the template is filled with "image" to name what was
                            // missing.
                            if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "image");
                            }
                            Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            @Override
            public void unLiked(LikeButton likeButton) {

                Log.d(TAG, "Star Cliecked");
                // Clamped so a count already at 0 stays 0 instead of going negative.
                starCount = Math.max(starCount - 1, 0);
                findViewById(R.id.ll_star_border).setBackground(ContextCompat.getDrawable (mContext, R.drawable.unstar_border));
                txtStarCount.setText(String.valueOf(starCount) + " Star" + (starCount > 1 ? "s" : ""));

                mAppController.starContent(new Star(contentId, false), new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean response) {
                        if (response) {
                            Log.d(TAG, "Star Success");
                            updateStarToStorage(false);
                        } else {
                            Log.d(TAG, "Star Success");
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {

                        Log.d(TAG, "Star Fail");
                        String msg = ParseNetworkErrors.parseVolleyError(error);
                        if (!msg.isEmpty()) {

                            if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {

                                msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "image");
                                Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();

                            } else {
                                Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

            }
        });

        // Opened by a comment tap: focus the input and force the keyboard open straight away.
        if (isCommented == 1) {
            edtComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        }

        // Cached detail is bound first so the screen fills at once; the server result then rebinds
        // the same views through setImageDetail.
        ImageDetailResult resultLocal = LocalStorageUtil.getDetail(imageId);
        if (resultLocal != null) {
            Log.d(TAG, "ImagedetailList:" + resultLocal);
            setImageDetail(resultLocal);
        }

        // Pagination state is reset before the fetch so getComments sends the first-page request
        // without a cursor.
        getImageDetail();
        currentPage = PAGE_START;
        curser = null;
        isLastPage = false;
        isLoading = false;
        getComments();

    }

    /**
     * Writes the new star flag into both feed caches through Utils and broadcasts "feedupdated"
     * with the flag and id; nothing happens before contentId is bound.
     */
    private void updateStarToStorage(boolean isStarredByCaller) {

        if (contentId != null && !contentId.isEmpty()) {
            Utils.isStarredByCaller(contentId, isStarredByCaller);
            Utils.isStarredByCallerLatest(contentId, isStarredByCaller);
            Intent intent = new Intent("feedupdated");
            intent.putExtra("gallery_star_flag", isStarredByCaller);
            intent.putExtra("gallery_content_id", contentId);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Tells listening feed screens which content id was deleted so they can drop it.
     */
    private void notifyFeedsAfterDelete() {
        Intent intent = new Intent("feeddeleted");
        intent.putExtra("gallery_content_id", contentId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Called up to twice per load, with cached and then server detail; besides filling views it
     * sets the fields that later handlers use, so those handlers act on whichever detail was bound
     * last.
     */
    private void setImageDetail(ImageDetailResult imageDetailResult) {

        this.imageDetailResult = imageDetailResult;
        ImageView imgChildProfile = findViewById(R.id.img_child_profile);

        Glide.with(mContext)
                .load(this.imageDetailResult.getProfilePic())
                .override(60, 60)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.blank_profile)
                .error(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imgChildProfile);

        // Multi-artist and school-upload flags are kept for the name tap and the edit screen.
        isMultiArtist = this.imageDetailResult.isMultiArtist();
        isUploaderSchool = this.imageDetailResult.isUploaderSchool();

        isCanEdit = this.imageDetailResult.isCanEdit();
        isCanDelete = this.imageDetailResult.isCanDelete();

        // The loading bar hides as soon as any detail is bound, even before the large image has
        // loaded.
        imgProgress.setVisibility(View.GONE);

        Picasso.get().load(this.imageDetailResult.getLargeImgUrl())
                .placeholder(R.drawable.feedimgplaceholder)
                .error(R.drawable.feedimgplaceholder)
                .into(mImageView);

        mImageView.setOnClickListener(view -> {
            Intent intent = new Intent(ImageDetailActivity.this, FullscreenActivity.class);
            intent.putExtra("imageUrl", this.imageDetailResult.getLargeImgUrl());
            startActivity(intent);
            this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        });

        // Chooses the displayed creator: multi-artist shows a fixed label; a set creator goes to
        // setSingleChildData; an ORG uploader, or an ASSOCIATE uploader with an org, is shown
        // directly (the associate as its org); anything else shows the anonymous label. With no
        // uploader, earlier values are kept.
        if (isMultiArtist) {

            creatorName = "Multiple Artists";
            creatorID = this.imageDetailResult.getUploader() != null ? this.imageDetailResult.getUploader().getId() : null;
            txtFollowIcon.setVisibility(View.GONE);
            txtChildClass.setVisibility(View.GONE);

        } else {

            if (this.imageDetailResult.getUploader() != null) {

                userType = this.imageDetailResult.getUploader().getAccountType();

                if (this.imageDetailResult.getCreator() != null) {

                    setSingleChildData(this.imageDetailResult);

                } else if (userType.equalsIgnoreCase("ORG") || (userType.equalsIgnoreCase("ASSOCIATE") && this.imageDetailResult.getUploader().getOrg() != null)) {

                    if (this.imageDetailResult.getCreator() != null) {

                        setSingleChildData(this.imageDetailResult);

                    } else {

                        if (userType.equalsIgnoreCase("ASSOCIATE") && this.imageDetailResult.getUploader().getOrg() != null) {

                            // An associate's upload is credited to the associate's org, so
                            // following targets the org's id and account type.
                            creatorName = this.imageDetailResult.getUploader().getOrg().getFullName();
                            creatorID = this.imageDetailResult.getUploader().getOrg().getId();
                            userType = this.imageDetailResult.getUploader().getOrg().getAccountType();

                        } else {

                            creatorName = this.imageDetailResult.getUploader().getFullName();
                            creatorID = this.imageDetailResult.getUploader().getId();
                            userType = this.imageDetailResult.getUploader().getAccountType();
                        }

                        txtChildClass.setVisibility(View.GONE);
                        txtFollowIcon.setVisibility(View.VISIBLE);

                    }

                } else {

                    // Anonymous uploads keep creatorID from before and hide both follow and class.
                    creatorName = mContext.getResources().getString(R.string.lbl_anonymous_user);
                    txtFollowIcon.setVisibility(View.GONE);
                    txtChildClass.setVisibility(View.GONE);

                }

            }
        }

        catId = imageDetailResult.getCatId();

        txtChildName.setText(creatorName);
        txtImageTitle.setText(this.imageDetailResult.getTitle());
        txtImageCategoryType.setText(this.imageDetailResult.getTypeForDisplay());

        starCount = this.imageDetailResult.getStarredByCount();
        txtStarCount.setText(String.valueOf(starCount) + " Star" + (starCount > 1 ? "s" : ""));

        // Reflects the server star state on the toggle; this sets the look and does not fire the
        // like listener.
        starButton.setLiked(this.imageDetailResult.getStarredByCaller());

        if (this.imageDetailResult.getStarredByCaller()) {
            findViewById(R.id.ll_star_border).setBackground(ContextCompat.getDrawable (mContext, R.drawable.star_border));
        } else {
            findViewById(R.id.ll_star_border).setBackground(ContextCompat.getDrawable (mContext, R.drawable.unstar_border));
        }

        contentId = this.imageDetailResult.getId();
        // The uploader id is the basis for the ownership checks below, for comment menus and for
        // choosing the share wording.
        uploaderID = this.imageDetailResult.getUploader() != null ? this.imageDetailResult.getUploader().getId() : null;

        RelativeLayout rlDes = findViewById(R.id.rl_des);

        if (this.imageDetailResult.getDescription() != null && !this.imageDetailResult.getDescription().isEmpty()) {
            rlDes.setVisibility(View.VISIBLE);
            TextView txtDes = findViewById(R.id.txt_des);
            txtDes.setText(this.imageDetailResult.getDescription());
        } else {
            rlDes.setVisibility(View.GONE);
        }

        TextView txtFeedTime = findViewById(R.id.txt_feed_time);
        txtFeedTime.setText(Utils.getFeedTimeString(this.imageDetailResult.getDateCreated()));

        // Follow state is kept as the view's tag, and the click handler reads and flips that tag,
        // so the tag and not a field is what decides between follow and unfollow.
        Boolean isFollowing = this.imageDetailResult.getFollowedByCaller();

        txtFollowIcon.setTag(isFollowing);
        txtFollowIcon.setText(Utils.fromHtml(isFollowing ? "&#xf235;" : "&#xf234;"));
        txtFollowIcon.setBackground(isFollowing ? ContextCompat.getDrawable (mContext, R.drawable.bratatia_btn_style_gray) : ContextCompat.getDrawable (mContext, R.drawable.bratatia_btn_style_white));
        txtFollowIcon.setTextColor(isFollowing ? ContextCompat.getColor (mContext, R.color.white) : ContextCompat.getColor (mContext, R.color.colorAccent));

        // Sends unfollow or follow according to the current tag, then flips the tag, glyph,
        // background and text color right away without waiting for the callback.
        txtFollowIcon.setOnClickListener(view -> {

            if ((Boolean) txtFollowIcon.getTag()) {

                // Unfollow uses the creator id and account type chosen above, so an org-credited
                // image unfollows the org.
                mAppController.unFollow(creatorID, userType, new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean response) {
                        if (response) {
                            Log.d(TAG, "Unfollow Success");
                            Toast.makeText(mContext, "Unfollowed", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "Unfollow Fail");
                            Toast.makeText(ImageDetailActivity.this, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.d(TAG, "Unfollow Fail");

                        String msg = ParseNetworkErrors.parseVolleyError(error);
                        if (!msg.isEmpty()) {

                            if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {

                                msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });

            } else {

                mAppController.follow(new Follow(creatorID, userType), new ICallback<Boolean>() {
                    @Override
                    public void getResponse(Boolean response) {
                        if (response) {
                            Log.d(TAG, "Follow Success");
                            Toast.makeText(mContext, "Followed", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.d(TAG, "Follow Fail");
                            Toast.makeText(ImageDetailActivity.this, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        Log.d(TAG, "Follow Fail");

                        String msg = ParseNetworkErrors.parseVolleyError(error);
                        if (!msg.isEmpty()) {

                            if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {

                                msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                                Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ImageDetailActivity.this, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

            }

            txtFollowIcon.setTag(!(Boolean) txtFollowIcon.getTag());
            txtFollowIcon.setText(Utils.fromHtml((Boolean) txtFollowIcon.getTag() ? "&#xf235;" : "&#xf234;"));
            txtFollowIcon.setBackground((Boolean) txtFollowIcon.getTag() ? ContextCompat.getDrawable (mContext, R.drawable.bratatia_btn_style_gray) : ContextCompat.getDrawable (mContext, R.drawable.bratatia_btn_style_white));
            txtFollowIcon.setTextColor((Boolean) txtFollowIcon.getTag() ? ContextCompat.getColor (mContext, R.color.white) : ContextCompat.getColor (mContext, R.color.colorAccent));
        });

        // When the viewer uploaded the image (ids compared ignoring case), the comment icon
        // becomes an "Add to" button that opens the collection screen with imageId; otherwise, or
        // when either id is missing, it stays a plain comment icon.
        if (currentUserID != null && !currentUserID.isEmpty() && uploaderID != null && !uploaderID.isEmpty()) {

            if (currentUserID.equalsIgnoreCase(uploaderID)) {
                TextView txtAddTo = findViewById(R.id.txt_add_to);
                txtAddTo.setText("Add to");
                txtCommentIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_add_circle));
                txtCommentIcon.setOnClickListener(v -> {
                    Intent addToIntent = new Intent(ImageDetailActivity.this, AddToCollectionActivity.class);
                    addToIntent.putExtra("from", 1);
                    addToIntent.putExtra("imageID", imageId);
                    startActivity(addToIntent);
                });
            } else {
                txtCommentIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_comment_green));
            }
        } else {
            txtCommentIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ic_comment_green));
        }

        // Edit needs both rights; without them the report icon is shown instead, while with them
        // the report icon's visibility is left as it is.
        if (isCanEdit && isCanDelete) {
            rlEditIconShape.setVisibility(View.VISIBLE);
        } else {
            rlEditIconShape.setVisibility(View.GONE);
            imgReport.setVisibility(View.VISIBLE);
        }

        // Reports the image itself by imageId using the content flag endpoint.
        imgReport.setOnClickListener(view -> reportPopup(API.FlagContent(), imageId, view));

        rlEditIconShape.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(ImageDetailActivity.this, v);
            popup.getMenuInflater().inflate(R.menu.comment_menu, popup.getMenu());

            // Uses reflection to reach PopupMenu's private mPopup helper and call
            // setForceShowIcon(true) so menu icons appear; if any step throws, the trace is
            // printed and the menu opens without icons.
            try {
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            popup.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == R.id.menu_edit) {

                    // Sends the current detail to the edit screen so it can prefill title,
                    // description, creator, category and rights.
                    Intent editimageIntent = new Intent(ImageDetailActivity.this, EditImageActivity.class);
                    editimageIntent.putExtra("contentID", contentId);
                    editimageIntent.putExtra("userID", currentUserID);
                    editimageIntent.putExtra("imageUrl", this.imageDetailResult.getLargeImgUrl());
                    editimageIntent.putExtra("title", this.imageDetailResult.getTitle());
                    editimageIntent.putExtra("description", this.imageDetailResult.getDescription());
                    editimageIntent.putExtra("childId", creatorID);
                    editimageIntent.putExtra("childName", creatorName);
                    editimageIntent.putExtra("childProfilePic", this.imageDetailResult.getProfilePic());

                    editimageIntent.putExtra("catId", catId);

                    editimageIntent.putExtra("canEdit", isCanEdit);
                    editimageIntent.putExtra("canDelete", isCanDelete);
                    editimageIntent.putExtra("isMultiArtists", isMultiArtist);
                    editimageIntent.putExtra("isSchoolUpload", isUploaderSchool);
                    startActivity(editimageIntent);

                } else if (item.getItemId() == R.id.menu_delete) {
                    deleteImage();
                }

                return true;
            });

            popup.show();

        });

        // Pushes the star flag and count into the feed caches so feeds agree with this screen
        // after any reload.
        if (contentId != null && !contentId.isEmpty()) {
            Utils.updateStarAndStarCountInFeed(contentId, imageDetailResult.isStarredByCaller(), starCount);
        }

        // Stored as an empty string when there is no description so share code never receives
        // null.
        des = (this.imageDetailResult.getDescription() == null ? "" : this.imageDetailResult.getDescription());
        imgShare.setOnClickListener(view -> checkForPermission());
    }

    /**
     * Credits the image to its creator: name and id, the class line only when non-empty, and a
     * follow type of ORG when the creator is an org and CHILD for every other account type.
     */
    private void setSingleChildData(ImageDetailResult imageResult) {

        creatorName = imageResult.getCreator().getFullName();
        creatorID = imageResult.getCreator().getId();

        String classAttended = imageResult.getCreator().getClassAttended();
        if (classAttended != null && !classAttended.isEmpty()) {
            txtChildClass.setText(Utils.fromHtml(classAttended));
            txtChildClass.setVisibility(View.VISIBLE);
        } else {
            txtChildClass.setVisibility(View.GONE);
        }

        txtFollowIcon.setVisibility(View.VISIBLE);

        if ("ORG".equalsIgnoreCase(imageResult.getCreator().getAccountType())) {
            userType = "ORG";
        } else {
            userType = "CHILD";
        }

    }

    private void getImageDetail() {
        // Request address is the endpoint base followed directly by imageId.
        mAppController.getImageDetail(urlImage + imageId, getImageDetailCallBack());
    }

    private ICallback<ImageDetailResult> getImageDetailCallBack() {
        return new ICallback<ImageDetailResult>() {
            @Override
            public void getResponse(ImageDetailResult response) {

                imgProgress.setVisibility(View.GONE);

                Log.d(TAG, "List Data :" + response.toString());

                // Copies linked ids onto the response and stores each creator, uploader and their
                // orgs as separate rows before the detail itself is saved.
                if (response.getCreator() != null) {
                    response.setCreatrId(response.getCreator().getId());
                    if (response.getCreator().getOrg() != null) {
                        response.getCreator().setOrgId(response.getCreator().getOrg().getId());
                        LocalStorageUtil.put(response.getCreator().getOrg());
                    }
                    LocalStorageUtil.put(response.getCreator());
                }

                if (response.getUploader() != null) {
                    response.setUploadrId(response.getUploader().getId());
                    if (response.getUploader().getOrg() != null) {
                        response.getUploader().setOrgId(response.getUploader().getOrg().getId());
                        LocalStorageUtil.put(response.getUploader().getOrg());
                    }
                    LocalStorageUtil.put(response.getUploader());
                }

                LocalStorageUtil.put(response);
                // The fresh result is bound only after it has been saved, so the next visit's
                // cached view matches it.
                setImageDetail(response);
            }

            @Override
            public void onFailure(VolleyError error) {

                imgProgress.setVisibility(View.GONE);

                ThrowableExtension.printStackTrace(error);

                String msg = ParseNetworkErrors.parseVolleyError(error);
                // A non-null message is shown, with the missing-entity template filled with
                // "image"; an empty message falls back to the generic text.
                if (msg != null) {

                    if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "image");
                    }

                    Toast.makeText(ImageDetailActivity.this, msg == null || msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * The first page is fetched without a cursor; later pages show a loading footer and reuse the
     * stored cursor, and when no cursor is held no request is sent at all.
     */
    private void getComments() {
        if (currentPage <= PAGE_START) {
            mAppController.getComments(imageId, null, getCommentsCallBack());
        } else {
            if (curser != null) {
                mCommentsAdapter.addLoadingFooter();
                mAppController.getComments(imageId, curser, getCommentsCallBack());
            }
        }
    }

    private ICallback<CommentsResult> getCommentsCallBack() {
        return new ICallback<CommentsResult>() {
            @Override
            public void getResponse(CommentsResult response) {

                // The spinner and footer are cleared before the page is checked, so neither stays
                // visible on an empty page.
                commentLoading.setVisibility(View.GONE);

                mCommentsAdapter.removeLoadingFooter();

                if (isCommented == 1) {
                    scrollDown();
                }

                List<CommentMatch> list = response.getMatches();

                // An empty or missing list ends paging: the cursor is dropped and isLastPage stops
                // further loads.
                if (list == null || list.isEmpty()) {

                    curser = null;
                    isLastPage = true;

                } else {

                    mCommentsAdapter.addAll(list);

                    if (isCommented == 1) {
                        scrollDown();
                    }

                    // Example: a first page of 20 comments with cursor "c1" stores "c1" for the
                    // next scroll; a later page with a null cursor marks the last page.
                    if (response.getCurs() != null) {
                        Log.d(TAG, "Curser :" + response.getCurs());
                        curser = response.getCurs();
                    } else {
                        curser = null;
                        isLastPage = true;
                    }

                    Log.d(TAG, "Result :" + list.toString());
                    Log.d(TAG, "Number of data received: " + list.size());
                }

                // Cleared after every response, empty or not, so the listener may ask for the next
                // page.
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {

                ThrowableExtension.printStackTrace(error);

                // Failure also clears the loading flag and the footer so a later scroll can try
                // again.
                isLoading = false;

                commentLoading.setVisibility(View.GONE);
                mCommentsAdapter.removeLoadingFooter();

                String msg = ParseNetworkErrors.parseVolleyError(error);
                if (msg != null) {

                    if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "image");
                    }

                    Log.d(TAG, "*******" + msg);
                    Toast.makeText(ImageDetailActivity.this, msg == null || msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();

                }
            }
        };
    }

    /**
     * Posts the text for imageId; a non-null reply is appended at the end of the list, the input
     * is cleared and enabled again, and the view scrolls down to show it.
     */
    private void addComment(String commentText) {

        mAppController.addComment(imageId, new AddComment(commentText), new ICallback<CommentMatch>() {
            @Override
            public void getResponse(CommentMatch response) {

                progressBar.setVisibility(View.GONE);

                if (response != null) {

                    View view = ImageDetailActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    mCommentsAdapter.add(response);

                    edtComment.setText("");
                    imgSend.setEnabled(true);
                    edtComment.setEnabled(true);
                    scrollDownOnly();
                }
            }

            @Override
            public void onFailure(VolleyError error) {

                // On failure the input is enabled again with the text kept, so the user can resend
                // it.
                progressBar.setVisibility(View.GONE);
                imgSend.setEnabled(true);
                edtComment.setEnabled(true);

                String msg = ParseNetworkErrors.parseVolleyError(error);
                if (!msg.isEmpty()) {
                    if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                    }
                    Toast.makeText(mContext, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Posted to the scroll view's queue so the scroll runs after pending layout, which lets newly
     * added comments count toward the bottom; it also focuses the input and asks for the keyboard.
     */
    private void scrollDown() {
        scrollview.post(() -> {
            scrollview.fullScroll(View.FOCUS_DOWN);
            edtComment.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
        });
    }

    /**
     * Same deferred scroll to the bottom, without focusing the input or opening the keyboard.
     */
    private void scrollDownOnly() {
        scrollview.post(() -> scrollview.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * Wires the adapter's callbacks: row taps do nothing, a commenter tap opens that user's
     * profile, and the menu button opens edit, delete or report options depending on rights.
     */
    private void setUserCommentClickListener(CommentsAdapter mAdapter) {

        mAdapter.setOnItemClickListener(new CommentsAdapter.MyClickListener() {

            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void onCommentorClick(int position, View v) {
                Log.d(TAG, "Profile Item Click");

                // Needs both the item and its author id; otherwise a generic error is shown and
                // nothing opens.
                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getBy().getId() != null) {

                    Intent profileIntent = new Intent(ImageDetailActivity.this, HomeActivity.class);
                    profileIntent.putExtra("fragmentName", "OthersProfileFragment");
                    profileIntent.putExtra("id", mAdapter.getItem(position).getBy().getId());
                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Log.d(TAG, "Commenter User ID" + mAdapter.getItem(position).getBy().getId());
                    ImageDetailActivity.this.startActivity(profileIntent);
                    finish();

                }  else {
                    Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onMenuOptionClick(int position, View v) {

                if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getBy().getId() != null) {

                    CommentMatch commentMatch = mAdapter.getItem(position);

                    boolean isOwn = false;
                    String userId = currentUser.getId();

                    if (uploaderID != null) {
                        // The full menu is given when the viewer uploaded the image, wrote the
                        // comment, or is an admin or superadmin; while uploaderID is unknown isOwn
                        // stays false and only reporting is offered.
                        isOwn = uploaderID.equals(userId) || userId.equals(commentMatch.getBy().getId()) || currentUser.isAdmin() || currentUser.isSuperadmin();
                    }

                    Log.d(TAG, "Is Own" + isOwn);

                    PopupMenu popup = new PopupMenu(ImageDetailActivity.this, v);
                    if (isOwn) {
                        popup.getMenuInflater().inflate(R.menu.comment_menu, popup.getMenu());
                    } else {
                        popup.getMenuInflater().inflate(R.menu.only_report_menu, popup.getMenu());
                    }

                    try {
                        Field[] fields = popup.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popup);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                                setForceIcons.invoke(menuPopupHelper, true);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    popup.setOnMenuItemClickListener(item -> {

                        if (item.getItemId() == R.id.menu_edit) {

                            editComment(mAdapter, position);

                        } else if (item.getItemId() == R.id.menu_delete) {

                            deleteComment(mAdapter, position);

                        } else if (item.getItemId() == R.id.menu_report) {

                            // Comments are reported by their own id through the comment flag
                            // endpoint, not the image one.
                            String id = mAdapter.getItem(position).getId();
                            String url = API.FlagComment();
                            reportPopup(url, id, v);
                        }

                        return true;
                    });

                    popup.show();
                }

            }

        });

    }

    /**
     * Maps the three report reasons to ReasonType values; any other menu item is consumed and
     * ignored. The contentId parameter hides the field of the same name.
     */
    private void reportPopup(String url, String contentId, View v) {
        PopupMenu popup = new PopupMenu(ImageDetailActivity.this, v);
        popup.getMenuInflater().inflate(R.menu.report_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {

            if (item.getItemId() == R.id.menu_inapp) {
                flag(url, contentId, ReasonType.INAPPROPRIATE);
            } else if (item.getItemId() == R.id.menu_offen) {
                flag(url, contentId, ReasonType.OFFENSIVE);
            } else if (item.getItemId() == R.id.menu_copy) {
                flag(url, contentId, ReasonType.COPYRIGHTED);
            }

            return true;
        });

        popup.show();
    }

    private void flag(String url, String contentId, ReasonType reasonType) {

        // Sends a flag record carrying the reason and true; success is only logged, and the user
        // sees a message only on failure, with the missing-entity template filled with "content".
        mAppController.reportContent(url, new FlagContent(contentId, reasonType, true), new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean response) {
                if (response) {
                    Log.d(TAG, "Flag Success");
                } else {
                    Log.d(TAG, "UnFlag Success");
                }
            }

            @Override
            public void onFailure(VolleyError error) {

                String msg = ParseNetworkErrors.parseVolleyError(error);
                if (!msg.isEmpty()) {
                    if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "content");
                    }
                    Toast.makeText(mContext, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Asks for confirmation before deleting; the item is checked again when Delete is pressed,
     * since the list may have changed while the dialog was open.
     */
    private void deleteComment(CommentsAdapter mAdapter, int position) {

        AlertDialog alertDialog = new AlertDialog.Builder(ImageDetailActivity.this)
                .setTitle("Delete Comment")
                .setMessage("Do you want to delete this comment ?")
                .setPositiveButton("Delete", (dialog, which) -> {

                    if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {

                        // The comment is taken when the request is sent and removed only when the
                        // server confirms the deletion.
                        CommentMatch commentMatch = mAdapter.getItem(position);
                        mAppController.deleteComment(commentMatch.getId(), new ICallback<Boolean>() {
                            @Override
                            public void getResponse(Boolean response) {

                                // The object captured when the request was sent is removed, not an
                                // index, so a list that changed meanwhile does not lose a
                                // different comment.
                                mAdapter.remove(commentMatch);

                            }

                            @Override
                            public void onFailure(VolleyError error) {
                                String msg = ParseNetworkErrors.parseVolleyError(error);
                                if (!msg.isEmpty()) {
                                    if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                                        msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                                    }
                                    Toast.makeText(mContext, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                    }

                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create();
        alertDialog.show();
        // Set after show, letting a tap outside dismiss the dialog like Cancel.
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Opens the comment editor for a result under request code 1, passing text, id and the
     * author's picture; a missing item shows the missing-entity template filled with "comment".
     */
    private void editComment(CommentsAdapter mAdapter, int position) {

        if (mAdapter.getItem(position) != null && mAdapter.getItem(position).getId() != null) {

            Intent editCommentIntent = new Intent(ImageDetailActivity.this, EditCommentActivity.class);
            editCommentIntent.putExtra("commentData", mAdapter.getItem(position).getData());
            editCommentIntent.putExtra("commentID", mAdapter.getItem(position).getId());
            editCommentIntent.putExtra("profilePic", mAdapter.getItem(position).getBy().getProfilePic());
            startActivityForResult(editCommentIntent, 1);
            ImageDetailActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.stay);

        } else {
            String msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
            Toast.makeText(mContext, msg == null ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for confirmation, then deletes on the server with a blocking loader; on a true answer
     * the image is removed from all four local tables by contentId, feeds are notified and the
     * screen closes.
     */
    private void deleteImage() {

        AlertDialog alertDialog = new AlertDialog.Builder(ImageDetailActivity.this)
                .setTitle("Delete Image")
                .setMessage("Do you want to delete this image ?")
                .setPositiveButton("Delete", (dialog, which) -> {

                    showLoader(mContext, "Deleting...");

                    mAppController.deleteImage(contentId, new ICallback<Boolean>() {
                        @Override
                        public void getResponse(Boolean response) {

                            if (response) {

                                hideLoader();

                                // The same id is deleted from the detail, gallery, feed and
                                // latest-feed tables so no cached list shows the removed image.
                                LocalStorageUtil.deleteByProperty(new ImageDetailResult(), ImageDetailResultDao.Properties.Id, contentId);
                                LocalStorageUtil.deleteByProperty(new UserGalleryMatchResult(), UserGalleryMatchResultDao.Properties.Id, contentId);
                                LocalStorageUtil.deleteByProperty(new FeedsItem(), FeedsItemDao.Properties.Id, contentId);
                                LocalStorageUtil.deleteByProperty(new LatestFeedsItem(), LatestFeedsItemDao.Properties.Id, contentId);

                                Toast.makeText(mContext, "Image deleted", Toast.LENGTH_SHORT).show();
                                notifyFeedsAfterDelete();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(VolleyError error) {

                            hideLoader();

                            String msg = ParseNetworkErrors.parseVolleyError(error);
                            Toast.makeText(mContext, msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
                        }
                    });

                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 comes back from the comment editor: a saved edit clears the list, which onResume
        // then refills with the first page, and either outcome scrolls to the bottom.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                mCommentsAdapter.clear();
                scrollDownOnly();
            }

            if (resultCode == RESULT_CANCELED) {
                scrollDownOnly();
            }

        }

        // Back from the app settings screen: sharing continues only if all three permissions are
        // now granted, otherwise nothing happens.
        if (requestCode == sREQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(mContext, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }

    }

    /**
     * Adds a fade transition when leaving by the back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    /**
     * Any options item, including the toolbar home button, closes the screen with a slide
     * transition.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        return super.onOptionsItemSelected(item);
    }

    // Pop-Up If Profile is Not Updated
    private void showProfileUpdateForceAlert(Boolean isPrincipal) {

        // The prompt text comes from remote config; Ok opens the own-profile editor and Cancel
        // just closes, and neither the back key nor an outside tap can dismiss it.
        String message = mFirebaseRemoteConfig.getString("profile_update_alert_msg_comment");

        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle("Profile update")
            .setMessage(message)
            .setPositiveButton("Ok", (dialogInterface, i) -> {
                dialogInterface.dismiss();
                Intent intent = new Intent(this, EditProfileActivity.class);
                intent.putExtra("isPrincipal", isPrincipal);
                intent.putExtra("userType", "Own");
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }).setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.dismiss())
            .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Builds the share text from string resources, captures the screen to an image and opens the
     * share dialog; only the "image" type is handled. Spaces in the promo address become %20, and
     * dots in the name become spaces, so "first.last" reads "first last".
     */
    public void createShortDynamicLink(final Context context, String type, final String userName, final String promoUrl, final String shareType, final String contentTitle, String description, String image_url) {

        final String promo_url = promoUrl.replaceAll(" ", "%20");
        String full_name = userName != null ? userName.replaceAll("\\.", " ") : null;
        String shareMessage = "";

        switch (type) {

            case "image":

                // Every share message uses the name, so an empty creator name stops the flow with
                // an error and hides the loader.
                if (full_name == null || full_name.isEmpty()) {
                    Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                    hideLoader();
                    return;
                }

                // Share wording follows how the viewer relates to the image: own, child, someone
                // or someonebychild; any other value falls back to the someone wording.
                switch (shareType) {

                    case "own":
                        shareMessage = context.getString(R.string.share_own_content, promo_url);
                        break;

                    case "child":
                        shareMessage = context.getString(R.string.share_mychilds_content, full_name, promo_url);
                        break;

                    case "someone":
                        shareMessage = context.getString(R.string.share_someone_content, full_name, promo_url);
                        break;

                    case "someonebychild":
                        shareMessage = context.getString(R.string.share_someone_content_by_child, full_name, promo_url);
                        break;

                    default:
                        shareMessage = context.getString(R.string.share_someone_content, full_name, promo_url);
                        break;

                }

                break;

            default:
                return;
        }

        // The img_bratatia view is shown only for the capture and set to invisible again on both
        // outcomes.
        findViewById(R.id.img_bratatia).setVisibility(View.VISIBLE);

        // Visibilities of views that createImage hides are recorded so they can be put back
        // exactly afterwards rather than forced visible.
        int desVisibility = findViewById(R.id.rl_des).getVisibility();
        int loadingVisibility = findViewById(R.id.loading_comment).getVisibility();
        int followVisibility = findViewById(R.id.txt_follow_icon).getVisibility();

        // Capture hides most controls, so both branches below restore the same views; only success
        // opens the share dialog.
        Uri imageUri = createImage();

        if (imageUri != null) {

            findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_back_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_comment).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_feed_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.view_bottom_image_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_des).setVisibility(desVisibility);
            findViewById(R.id.loading_comment).setVisibility(loadingVisibility);
            findViewById(R.id.rv_comments).setVisibility(View.VISIBLE);

            findViewById(R.id.txt_follow_icon).setVisibility(followVisibility);

            if (isCanEdit && isCanDelete) {
                rlEditIconShape.setVisibility(View.VISIBLE);
            } else {
                rlEditIconShape.setVisibility(View.GONE);
                imgReport.setVisibility(View.VISIBLE);
            }

            final String finalShareMessage = shareMessage;
            shareWithPopup(context, finalShareMessage, imageUri);

        } else {

            findViewById(R.id.img_bratatia).setVisibility(View.INVISIBLE);
            findViewById(R.id.txt_back_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_comment).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_feed_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.view_bottom_image_actions).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_des).setVisibility(desVisibility);
            findViewById(R.id.loading_comment).setVisibility(loadingVisibility);
            findViewById(R.id.rv_comments).setVisibility(View.VISIBLE);

            findViewById(R.id.txt_follow_icon).setVisibility(followVisibility);

            if (isCanEdit && isCanDelete) {
                rlEditIconShape.setVisibility(View.VISIBLE);
            } else {
                rlEditIconShape.setVisibility(View.GONE);
                imgReport.setVisibility(View.VISIBLE);
            }

            Toast.makeText(context, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
        }

        // The loader is hidden once both capture outcomes have been handled.
        hideLoader();
    }

    /**
     * Hides the controls so the snapshot shows mainly the image and its header, captures the top
     * root view, crops it to the height of rl_inner, writes a JPEG under external storage and
     * returns a FileProvider address, or null on any failure.
     */
    private Uri createImage() {

        findViewById(R.id.rl_comment).setVisibility(View.GONE);
        findViewById(R.id.rl_feed_actions).setVisibility(View.GONE);
        findViewById(R.id.view_bottom_image_actions).setVisibility(View.GONE);
        findViewById(R.id.rl_des).setVisibility(View.GONE);
        findViewById(R.id.loading_comment).setVisibility(View.GONE);
        findViewById(R.id.rv_comments).setVisibility(View.GONE);
        findViewById(R.id.txt_follow_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.txt_back_icon).setVisibility(View.GONE);
        imgReport.setVisibility(View.INVISIBLE);
        rlEditIconShape.setVisibility(View.INVISIBLE);

        RelativeLayout rl = findViewById(R.id.rl_inner);

        // A height of 0 means the inner layout has not been measured, so no file is made and null
        // is returned.
        if (rl.getHeight() != 0) {
            int totalHeight = rl.getHeight();

            CharSequence now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());
            File dir = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");

            // Creates the folder tree on first use.
            if (!dir.exists()) {
                File wallpaperDirectory = new File(Environment.getExternalStorageDirectory() + "/Bratatia/Images");
                // have the object build the directory structure, if needed.
                wallpaperDirectory.mkdirs();
            }

            // The file name is the current time in milliseconds, so each share writes a new file.
            long name = System.currentTimeMillis();
            File file = new File(dir, String.valueOf(name) + ".jpg");

            View u = findViewById(R.id.rl_top_root);
            // The drawing cache is enabled just long enough to copy it; the copy is needed because
            // the cache is destroyed right after.
            u.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(u.getDrawingCache());
            u.setDrawingCacheEnabled(false);
            u.destroyDrawingCache();

            if (file.exists()) {
                file.delete();
            }

            try (FileOutputStream out = new FileOutputStream(file)) {
                // Keeps the top rows up to rl_inner's height; for a 1800-pixel-high capture and a
                // 1200-pixel inner layout, the saved image is 1200 pixels high. A height larger
                // than the capture makes createBitmap throw, which ends in null.
                Bitmap bmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), totalHeight);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }

            // The file is exposed through the app's FileProvider authority so other apps can read
            // it through a content address.
            return FileProvider.getUriForFile(mContext, "com.bratatia.droidapp.fileProvider", file);
        }

        return null;
    }

    /**
     * Shows a cancelable dialog with two share targets; each button starts its share and then
     * dismisses the dialog, and the close icon just dismisses.
     */
    void shareWithPopup(final Context context, final String message, Uri image) {

        String fontPath = "fonts/Montserrat-SemiBold.ttf";

        // Loading Font Face
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        final Dialog shareFrom = new Dialog(context, R.style.NoTitleDialog);
        shareFrom.setCancelable(true);
        shareFrom.setCanceledOnTouchOutside(true);

        shareFrom.setContentView(R.layout.popup_share_with);

        Window window = shareFrom.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView placeholderTextview = shareFrom.findViewById(R.id.txt_share_with);
        placeholderTextview.setTypeface(tf);

        shareFrom.findViewById(R.id.btn_share_whatspp).setOnClickListener(view -> {
            shareOnWhatsapp(context, message, image);
            shareFrom.dismiss();
        });

        shareFrom.findViewById(R.id.btn_share_facebook).setOnClickListener(view -> {
            shareOnFacebook(context, message, image);
            shareFrom.dismiss();
        });

        shareFrom.findViewById(R.id.img_close).setOnClickListener(view -> shareFrom.dismiss());

        shareFrom.show();
    }

    /**
     * Sends the JPEG and text with ACTION_SEND limited to the WhatsApp package; when that app is
     * missing, ActivityNotFoundException is caught and a message shown. The analytics event is
     * logged before the attempt.
     */
    public void shareOnWhatsapp(final Context context, final String text, Uri image) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Bratatia");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage("com.whatsapp");

        try {
            Utils.firebaseEventLog("share_feed_image_whatsapp", "source", "whatsapp");
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Whatsapp is not installed !", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the Facebook SDK share dialog with the captured photo and a caption when the SDK says
     * photo content can be shown; otherwise a not-installed message is shown.
     */
    public void shareOnFacebook(final Context context, final String text, Uri imageUri) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Utils.firebaseEventLog("share_feed_image_facebook", "source", "facebook");
            SharePhoto photo = new SharePhoto.Builder()
                    .setImageUrl(imageUri)
                    .setCaption("Hey check this image " + text)
                    .build();

            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            new ShareDialog(ImageDetailActivity.this).show(content);
        } else {
            Toast.makeText(context, "Facebook is not installed !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loader, then picks the share wording: a CHILD viewer sharing their own upload gets
     * own, another owner gets child, a CHILD viewer of someone else's upload gets someonebychild,
     * and everyone else gets someone. The promo address is the API base plus app/item/ plus
     * imageId plus ?type=image.
     */
    private void proceedAfterPermission() {

        showLoader(mContext, mContext.getString(R.string.please_wait));

        if (currentUserID.equals(uploaderID)) {

            if ("CHILD".equals(accType)) {
                createShortDynamicLink(mContext, "image", creatorName, API.getBaseUrl() + "app/item/" + imageId + "?type=image", "own", imageDetailResult.getTitle(), des, imageDetailResult.getMediumImgUrl());
            } else {
                createShortDynamicLink(mContext, "image", creatorName, API.getBaseUrl() + "app/item/" + imageId + "?type=image", "child", imageDetailResult.getTitle(), des, imageDetailResult.getMediumImgUrl());
            }

        } else {

            if ("CHILD".equals(accType)) {
                createShortDynamicLink(mContext, "image", creatorName, API.getBaseUrl() + "app/item/" + imageId + "?type=image", "someonebychild", imageDetailResult.getTitle(), des, imageDetailResult.getMediumImgUrl());
            } else {
                createShortDynamicLink(mContext, "image", creatorName, API.getBaseUrl() + "app/item/" + imageId + "?type=image", "someone", imageDetailResult.getTitle(), des, imageDetailResult.getMediumImgUrl());
            }

        }
    }

    /**
     * Shares straight away when all three permissions are held, otherwise asks for all three
     * together.
     */
    private void checkForPermission() {

        if (ActivityCompat.checkSelfPermission(mContext, permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, permissionsRequired[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, permissionsRequired[2]) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        } else {
            ActivityCompat.requestPermissions(this, permissionsRequired, sPERMISSION_CALLBACK_CONSTANT);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Proceeds only when every result is granted; an empty result array, as from a cancelled
        // request, leaves the flag false and triggers nothing.
        if (requestCode == sPERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }


            // For each denied permission, a permission the system will no longer prompt for leads
            // to the settings dialog and any other to the retry dialog, so several dialogs can
            // open at once.
            if (allgranted) {
                proceedAfterPermission();
            } else if (grantResults.length > 0) {
                // handle each denied permission
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            //set to never ask again
                            goToSettingsCamera();
                        } else if (permissionsRequired[0].equals(permission) || permissionsRequired[1].equals(permission)
                                || permissionsRequired[2].equals(permission)) {
                            permissionDeniedCamera();
                        }
                    }
                }
            }
        }
    }

    /**
     * Explains the denial; "I'M SURE" just closes it and "RE-TRY" requests all three permissions
     * again, and it cannot be dismissed any other way.
     */
    private void permissionDeniedCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Permission denied");
        builder.setMessage("We need this permission to store this image and share on facebook");
        builder.setPositiveButton("I'M SURE", (dialog, which) -> dialog.cancel());
        builder.setNegativeButton("RE-TRY", (dialog, which) ->
                ActivityCompat.requestPermissions(ImageDetailActivity.this, permissionsRequired, sPERMISSION_CALLBACK_CONSTANT));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens this app's system details page under the settings request code, so onActivityResult
     * checks the permissions again when the user returns.
     */
    private void goToSettingsCamera() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Need This Permission");
        builder.setMessage("We need this permission to store this image and share on facebook. Earlier you had clicked \"Don't ask again\" so you will have to grant permission manually from settings->permission and check all permissions ");
        builder.setPositiveButton("Grant", (dialog, which) -> {
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, sREQUEST_PERMISSION_SETTING);
            Toast.makeText(mContext, "Go to Permissions to Grant Camera", Toast.LENGTH_LONG).show();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();

    }

}
