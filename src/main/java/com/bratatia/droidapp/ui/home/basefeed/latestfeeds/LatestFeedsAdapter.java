/*
 * Feeds a RecyclerView with a list of feed entries sorted newest first. getItemViewType picks the
 * row kind for each position: a full post row, a loading footer or a "show more" gap row.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills post rows, calling
 * setSingleChilddata and setSchoolName to choose the names, the follow button and the school line.
 * Star, comment, follow, share and click events all go to one MyClickListener, which must be set
 * before the user can touch a row. The caller's list is kept by reference, then sorted and changed
 * in place, and unsent comment text is kept per position so recycled rows can restore it.
 */
package com.bratatia.droidapp.ui.home.basefeed.latestfeeds;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class LatestFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LatestFeedsAdapter";
    /**
     * Row view types returned by getItemViewType; onCreateViewHolder also falls back to the ITEM
     * layout for any other value.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private static final int GAP = 2;

    /**
     * Glide request manager supplied by the caller and used only for profile pictures; feed images
     * are loaded through Picasso instead.
     */
    final RequestManager requestManager;
    private List<LatestFeedsItem> data;
    /**
     * True while the last element of data is the placeholder footer added by addLoadingFooter;
     * getItemViewType reads it to render that element as LOADING.
     */
    private boolean isLoadingAdded = false;
    private boolean isGap = false;
    private MyClickListener myClickListener;
    /**
     * creatorName, creatorId and userType are shared by all rows and overwritten on each ITEM
     * bind. The follow click takes the creatorId and userType of its own row's bind.
     */
    private String creatorName;
    private String creatorId;
    private String userType;
    /**
     * Unsent comment text keyed by the position a row had when it was bound. It is a raw
     * SparseArray, so get returns Object, which is why the restore step calls toString.
     */
    private SparseArray mCommentsArray;
    /**
     * Source of the gap row's label, read on every GAP bind.
     */
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    // max image height
    int imageMaxSize;

    /**
     * Keeps the caller's list rather than a copy, so the in-place sort below and every later add
     * or remove are visible to the caller too.
     */
    LatestFeedsAdapter(Context context, List<LatestFeedsItem> data, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.data = data;
        mCommentsArray = new SparseArray<>();

        // assigning image max size
        imageMaxSize = Utils.feedImageMaxSize(context);

        if (this.data != null) {
            // Comparing o2 to o1 gives descending dates: entries created on days 3, 1 and 2 end up
            // ordered 3, 2, 1.
            Collections.sort(this.data, Utils.nullsFirst((o1, o2) -> o2.getDateCreated().compareTo(o1.getDateCreated())));
        }

        //firebase
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
    }

    /**
     * Every row callback calls myClickListener without a null check, so this must be called before
     * rows can be clicked, starred or commented.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class; the casts in onBindViewHolder rely
        // on this mapping.
        switch (viewType) {
            case ITEM:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_feeds_itemview, parent, false);
                return new MyViewHolder(viewItem);
            case LOADING:
                View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(viewLoading);
            case GAP:
                View gapView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gap_layout, parent, false);
                return new GapVH(gapView);
            default:
                View viewDefault = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_feeds_itemview, parent, false);
                return new MyViewHolder(viewDefault);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        // The element is captured as a final local, so the star and follow listeners below change
        // this object even if the list is reordered later.
        final LatestFeedsItem current = data.get(holder.getAdapterPosition());

        // LOADING rows have nothing to fill, so only ITEM and GAP are handled.
        switch (getItemViewType(position)) {
            case ITEM:

                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.txtFeedTime.setText(Utils.getFeedTimeString(current.getDateCreated()));
                myViewHolder.starButton.setLiked(current.isStarredByCaller());
                if (current.isStarredByCaller()) {
                    myViewHolder.llStarBorder.setBackground(ContextCompat.getDrawable(myViewHolder.viewContext, R.drawable.star_border));
                } else {
                    myViewHolder.llStarBorder.setBackground(ContextCompat.getDrawable(myViewHolder.viewContext, R.drawable.unstar_border));
                }
                // The last argument is a plural suffix: a count of 2 gives "s", while 1 or 0 gives
                // an empty suffix.
                myViewHolder.txtStarCount.setText(myViewHolder.viewContext.getString(R.string.star_count, current.getStarredByCount(), current.getStarredByCount() > 1 ? "s" : ""));
                // Holders are recycled, so the shared fields and the name, class and follow views
                // are reset first; otherwise a row would keep the previous row's name or follow
                // state. A row that matches no branch below passes null creatorId and userType to
                // follow.
                creatorId = null;
                userType = null;
                myViewHolder.txtChildName.setText("");
                myViewHolder.llClass.setVisibility(View.VISIBLE);
                myViewHolder.txtFollow.setVisibility(View.VISIBLE);
                // Multi-artist posts show a fixed label with no class line, and creatorId stays
                // null.
                if (current.isMultiArtist()) {
                    creatorName = myViewHolder.viewContext.getString(R.string.lbl_multiple_artists);
                    myViewHolder.txtChildName.setText(myViewHolder.viewContext.getString(R.string.lbl_multiple_artists));
                    myViewHolder.viewSeprated.setVisibility(View.GONE);
                    myViewHolder.txtClass.setVisibility(View.GONE);
                } else {
                    if (current.getUploader() != null) {
                        userType = current.getUploader().getAccountType();
                        // Covers an ORG uploader, or an ASSOCIATE tied to an org. If there is a
                        // creator, follow is shown only when the creator is a CHILD account. If
                        // there is none, the uploader or its org is named instead and the follow
                        // button is hidden.
                        if (userType.equalsIgnoreCase("ORG") || (userType.equalsIgnoreCase("ASSOCIATE") && current.getUploader().getOrg() != null)) {
                            if (current.getCreator() != null) {
                                if (!"CHILD".equals(current.getCreator().getAccountType())) {
                                    myViewHolder.txtFollow.setVisibility(View.GONE);
                                } else {
                                    myViewHolder.txtFollow.setVisibility(View.VISIBLE);
                                }
                                setSingleChilddata(current, myViewHolder);
                            } else {
                                myViewHolder.txtFollow.setVisibility(View.GONE);
                                myViewHolder.llClass.setVisibility(View.GONE);
                                myViewHolder.txtClass.setVisibility(View.GONE);
                                myViewHolder.viewSeprated.setVisibility(View.GONE);
                                // For example, an associate whose org is named "X" shows "X" and
                                // uses the org's id; an ORG uploader shows and uses its own name
                                // and id.
                                if (userType.equalsIgnoreCase("ASSOCIATE") && current.getUploader().getOrg() != null) {
                                    creatorName = current.getUploader().getOrg().getFullName();
                                    myViewHolder.txtChildName.setText(current.getUploader().getOrg().getFullName());
                                    creatorId = current.getUploader().getOrg().getId();
                                } else {
                                    creatorName = current.getUploader().getFullName();
                                    myViewHolder.txtChildName.setText(current.getUploader().getFullName());
                                    creatorId = current.getUploader().getId();
                                }
                            }

                        } else if (current.getCreator() != null) {
                            myViewHolder.viewSeprated.setVisibility(View.VISIBLE);
                            setSingleChilddata(current, myViewHolder);
                        }

                    }
                }
                // Runs after the name logic and may change viewSeprated visibility again, so its
                // decision wins.
                setSchoolName(current, myViewHolder);

                if (current.getDescription() != null && !current.getDescription().isEmpty()) {
                    myViewHolder.rlDes.setVisibility(View.VISIBLE);
                    myViewHolder.txtDescription.setText(current.getDescription());
                } else {
                    myViewHolder.rlDes.setVisibility(View.GONE);
                }
                myViewHolder.txtCategory.setText(current.getTypeForDisplay());
                myViewHolder.txtTitle.setText(current.getTitle());

                // Optimistic update: the count and flag change locally before the listener is
                // told, then the whole adapter is redrawn to refresh the count text and border.
                // Unstarring clamps at zero, so a count of 0 stays 0.
                myViewHolder.starButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        Utils.starSound(myViewHolder.viewContext);
                        current.setStarredByCount(current.getStarredByCount() + 1);
                        current.setStarredByCaller(true);
                        myClickListener.onStarClcik(myViewHolder.getAdapterPosition(), current);
                        LatestFeedsAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        current.setStarredByCount(Math.max(current.getStarredByCount() - 1, 0));
                        current.setStarredByCaller(false);
                        myClickListener.onStarClcik(myViewHolder.getAdapterPosition(), current);
                        LatestFeedsAdapter.this.notifyDataSetChanged();
                    }
                });

                // The same placeholder is shown while loading and on error, so a failed image
                // never leaves the previous row's picture visible.
                Picasso.get().load(current.getMediumImgUrl())
                        .placeholder(R.drawable.feedimgplaceholder)
                        .error(R.drawable.feedimgplaceholder)
                        .into(myViewHolder.imgFeeds);

                // Profile pictures are decoded small (60x60, RGB_565, low priority) and the
                // resized result is disk-cached; onViewRecycled clears this request.
                requestManager.load(current.getProfilePic())
                        .asBitmap()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .priority(Priority.LOW)
                        .override(60, 60)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.blank_profile).error(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(myViewHolder.profilePic);

                // Keyboard send action. Text that trims to empty, or that equals the blank string
                // resource, is consumed without sending. Otherwise the keyboard is hidden, the
                // untrimmed text goes to onComment and is kept as this position's unsent text. Any
                // other action returns false so default handling continues.
                myViewHolder.edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            String commentTxt = myViewHolder.edtComment.getText().toString().trim();
                            if (TextUtils.isEmpty(commentTxt) || commentTxt.equals(myViewHolder.viewContext.getString(R.string.blank))) {
                                return true;
                            }
                            if (v != null) {
                                InputMethodManager imm = (InputMethodManager) myViewHolder.viewContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            /** send the comment */
                            String msg = myViewHolder.edtComment.getText().toString();
                            if (msg != null && !msg.isEmpty()) {
                                myClickListener.onComment(myViewHolder.getAdapterPosition(), v, msg);
                                mCommentsArray.put(position, msg);
                            } else {
                                Toast.makeText(myViewHolder.viewContext, "Please enter text", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // The previous watcher is removed first; otherwise a recycled holder would gain
                // one more watcher on every bind.
                if (myViewHolder.commentWatcher != null) {
                    myViewHolder.edtComment.removeTextChangedListener(myViewHolder.commentWatcher);
                }
                // The send icon is disabled before each change, turned blue and enabled during it,
                // then reverted to gray and disabled afterwards if the trimmed text is empty.
                // Typing only spaces therefore ends with a gray, disabled icon.
                myViewHolder.commentWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        myViewHolder.imgSend.setEnabled(false);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        myViewHolder.imgSend.setImageDrawable(ContextCompat.getDrawable(myViewHolder.viewContext, R.drawable.ic_send_blue));
                        myViewHolder.imgSend.setEnabled(true);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String commentTxt = myViewHolder.edtComment.getText().toString().trim();
                        if (commentTxt == null || commentTxt.isEmpty()) {
                            myViewHolder.imgSend.setImageDrawable(ContextCompat.getDrawable(myViewHolder.viewContext, R.drawable.ic_send_gray));
                            myViewHolder.imgSend.setEnabled(false);
                        }
                    }
                };
                myViewHolder.edtComment.addTextChangedListener(myViewHolder.commentWatcher);

                // A disabled view does not receive clicks, so the watcher above keeps this from
                // firing on whitespace-only text; this path itself checks only that the raw text
                // is non-empty.
                myViewHolder.imgSend.setOnClickListener((View v) -> {
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) myViewHolder.viewContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    if (myViewHolder.edtComment.getText().toString() != null && !myViewHolder.edtComment.getText().toString().isEmpty()) {
                        myClickListener.onComment(myViewHolder.getAdapterPosition(), v, myViewHolder.edtComment.getText().toString());
                        mCommentsArray.put(position, myViewHolder.edtComment.getText().toString());
                    } else {
                        Toast.makeText(myViewHolder.viewContext, "Please enter text", Toast.LENGTH_SHORT).show();
                    }

                });
                // The text is restored after the watcher is attached, so the watcher also sets the
                // icon state. setText(null) clears text left by a recycled row and leaves the icon
                // gray and disabled.
                if (mCommentsArray.get(position) != null) {
                    myViewHolder.edtComment.setText(mCommentsArray.get(position).toString());
                } else {
                    myViewHolder.edtComment.setText(null);
                }

                // The label and color follow the element's followed flag on every bind.
                if (current.isFollowedByCaller()) {
                    myViewHolder.txtFollow.setText("Following");
                    myViewHolder.txtFollow.setTextColor(ContextCompat.getColor(myViewHolder.viewContext, R.color.black));
                    current.setFollowedByCaller(true);
                } else {
                    myViewHolder.txtFollow.setText("Follow");
                    myViewHolder.txtFollow.setTextColor(ContextCompat.getColor(myViewHolder.viewContext, R.color.colorPrimary));
                    current.setFollowedByCaller(false);
                }
                // Taken after every branch above has run; for multi-artist rows both values are
                // null.
                final String rowCreatorId = creatorId, rowUserType = userType;
                // An already-followed row opens the header target through onFeedHead. Otherwise
                // the listener is asked to follow and only the label changes here; the element's
                // followed flag is not set, so the next bind decides the label from whatever flag
                // the element then holds.
                myViewHolder.txtFollow.setOnClickListener(v -> {
                    if (current.isFollowedByCaller()) {
                        myClickListener.onFeedHead(myViewHolder.getAdapterPosition(), v);
                    } else {
                        /** follow the creator */
                        myClickListener.follow(myViewHolder.getAdapterPosition(), rowCreatorId, rowUserType, true);
                        myViewHolder.txtFollow.setText(myViewHolder.viewContext.getString(R.string.lbl_following));
                        myViewHolder.txtFollow.setTextColor(ContextCompat.getColor(myViewHolder.viewContext, R.color.black));
                    }
                });
                // Sets the bullet separator between fields on each bind.
                myViewHolder.txtDot.setText(Utils.fromHtml("\u2022"));
                break;
            case GAP:
                GapVH gapVH = (GapVH) holder;
                // Label text comes from the remote config key show_more_feeds.
                String textValue = mFirebaseRemoteConfig.getString("show_more_feeds");
                gapVH.txtShowMore.setText(textValue);

                break;
        }
    }

    /**
     * Cancels any pending Glide profile load so a late result can't land in the reused row. The
     * Picasso feed image is replaced on the next bind instead.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MyViewHolder) {
            Glide.clear(((MyViewHolder) holder).profilePic);
        }
    }

    /**
     * Callers check that the uploader and creator are non-null first. It names the creator, adding
     * " Event" when the uploader type is exactly "ORG", and makes the creator the follow target
     * with type "CHILD". The class line appears only when classAttended is non-empty and is
     * rendered as HTML.
     */
    private void setSingleChilddata(LatestFeedsItem latestFeedsItem, MyViewHolder myViewHolder) {
        String type = latestFeedsItem.getUploader().getAccountType();
        creatorName = latestFeedsItem.getCreator().getFullName();
        if (type.equals("ORG")) {
            myViewHolder.txtChildName.setText(creatorName + " Event");
        } else {
            myViewHolder.txtChildName.setText(creatorName);
        }

        creatorId = latestFeedsItem.getCreator().getId();
        String classAttende = latestFeedsItem.getCreator().getClassAttended();
        if (classAttende != null && !classAttende.isEmpty()) {
            myViewHolder.txtClass.setText(Utils.fromHtml(classAttende));
            myViewHolder.viewSeprated.setVisibility(View.VISIBLE);
            myViewHolder.txtClass.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.viewSeprated.setVisibility(View.GONE);
            myViewHolder.txtClass.setVisibility(View.GONE);
        }
        userType = "CHILD";
    }

    /**
     * ORG and SCHOOL uploaders put their own name on the school line and hide "uploaded by".
     * EDUCATOR and ASSOCIATE uploaders with an org show the org name and list themselves under
     * "uploaded by". Every other type, or one with no org, hides the school line. It does nothing
     * when there is no uploader.
     */
    private void setSchoolName(LatestFeedsItem latestFeedsItem, MyViewHolder viewHolder) {
        if (latestFeedsItem.getUploader() != null) {
            String type = latestFeedsItem.getUploader().getAccountType();
            if (type.equals("ORG") || type.equals("SCHOOL")) {
                viewHolder.txtSchoolName.setVisibility(View.VISIBLE);
                viewHolder.txtSchoolName.setText(latestFeedsItem.getUploader().getFullName());
                viewHolder.txtUploadedBy.setVisibility(View.GONE);
                viewHolder.txtUploadedByValue.setVisibility(View.GONE);
                String classAttende = latestFeedsItem.getCreator() != null ? latestFeedsItem.getCreator().getClassAttended() : null;
                // Here the separator is shown only for a single-artist post whose creator has a
                // class, matching the class line set by setSingleChilddata.
                if (latestFeedsItem.isMultiArtist()) {
                    viewHolder.viewSeprated.setVisibility(View.GONE);
                } else if (classAttende != null && !classAttende.isEmpty()) {
                    viewHolder.viewSeprated.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewSeprated.setVisibility(View.GONE);
                }
            } else if (type.equals("EDUCATOR") || type.equals("ASSOCIATE")) {
                if (latestFeedsItem.getUploader().getOrg() != null) {
                    viewHolder.txtSchoolName.setVisibility(View.VISIBLE);
                    viewHolder.txtSchoolName.setText(latestFeedsItem.getUploader().getOrg().getFullName());
                    viewHolder.txtUploadedBy.setVisibility(View.VISIBLE);
                    viewHolder.txtUploadedByValue.setVisibility(View.VISIBLE);
                    viewHolder.txtUploadedByValue.setText(latestFeedsItem.getUploader().getFullName());
                    if (latestFeedsItem.isMultiArtist()) {
                        viewHolder.viewSeprated.setVisibility(View.GONE);
                    } else {
                        viewHolder.viewSeprated.setVisibility(View.VISIBLE);
                    }
                    // Set again on each bind, so the click always reports the uploader id of the
                    // element bound last.
                    viewHolder.txtUploadedByValue.setOnClickListener(v -> myClickListener.onUploadByClick(latestFeedsItem.getUploader().getId()));
                } else {
                    viewHolder.hideSchoolName();
                }
            } else {
                viewHolder.hideSchoolName();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, so the footer element is LOADING whatever its id. With the
        // flag set and 10 elements, position 9 is LOADING, and any element with id "0" elsewhere
        // is a GAP.
        if (position == data.size() - 1 && isLoadingAdded) {
            return LOADING;
        } else if (data.get(position).getId().equalsIgnoreCase("0")) {
            return GAP;
        } else {
            return ITEM;
        }
    }

    /**
     * Looks up its views once. Listeners set in the constructor read getAdapterPosition when
     * clicked, so they still report the right row after insertions or removals.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        Context viewContext;
        LinearLayout llStarBorder;
        TextView txtChildName;
        TextView txtSchoolName;
        LikeButton starButton;
        TextView txtStarCount;
        TextView txtFeedTimeIcon;
        TextView txtFeedTime;
        FrameLayout llImage;
        TextView txtCategory;
        ImageView imgShare;
        ImageView imgFeeds;
        RelativeLayout rlFeedHead;
        RelativeLayout rlFeed;
        CircleImageView profilePic;
        TextView txtDescription;
        TextView txtTitle;
        RelativeLayout rlDes;
        EditText edtComment;
        ImageView imgSend;
        LinearLayout llClass;
        TextView txtClass;
        View viewSeprated;
        TextView txtUploadedBy;
        TextView txtUploadedByValue;
        TextView txtFollow;
        TextView txtDot;
        TextWatcher commentWatcher;

        MyViewHolder(View itemView) {
            super(itemView);
            viewContext = itemView.getContext();
            llStarBorder = itemView.findViewById(R.id.ll_star_border);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            txtSchoolName = itemView.findViewById(R.id.txt_school_name);
            starButton = itemView.findViewById(R.id.star_button);
            txtStarCount = itemView.findViewById(R.id.txt_star_count);
            txtFeedTimeIcon = itemView.findViewById(R.id.txt_feed_time_icon);
            txtFeedTime = itemView.findViewById(R.id.txt_feed_time);
            llImage = itemView.findViewById(R.id.ll_inner);
            txtCategory = itemView.findViewById(R.id.txt_feed_category);
            imgShare = itemView.findViewById(R.id.img_share_icon);
            imgFeeds = itemView.findViewById(R.id.img_feeds);
            // Caps the feed image height with the value the outer constructor computed.
            imgFeeds.setMaxHeight(imageMaxSize);
            rlFeedHead = itemView.findViewById(R.id.rl_feed_head);
            rlFeed = itemView.findViewById(R.id.rl_root);
            profilePic = itemView.findViewById(R.id.img_child_profile);
            txtDescription = itemView.findViewById(R.id.txt_des);
            txtTitle = itemView.findViewById(R.id.txt_feed_title);
            rlDes = itemView.findViewById(R.id.rl_des);
            edtComment = itemView.findViewById(R.id.edt_comment);
            imgSend = itemView.findViewById(R.id.img_send);
            llClass = itemView.findViewById(R.id.ll_class);
            txtClass = itemView.findViewById(R.id.txt_class);
            viewSeprated = itemView.findViewById(R.id.view_seprated);
            txtUploadedBy = itemView.findViewById(R.id.txt_uploaded_by);
            txtUploadedByValue = itemView.findViewById(R.id.txt_uploaded_by_value);
            txtFollow = itemView.findViewById(R.id.txt_follow);
            txtDot = itemView.findViewById(R.id.txt_dot);

            // These four listeners stay for the holder's lifetime, unlike the bind-time listeners,
            // which are replaced on each bind.
            llImage.setOnClickListener(v -> myClickListener.onFeedClick(getAdapterPosition(), v));
            rlFeedHead.setOnClickListener(v -> myClickListener.onFeedHead(getAdapterPosition(), v));
            txtSchoolName.setOnClickListener(v -> myClickListener.onSchoolClick(getAdapterPosition(), v));
            imgShare.setOnClickListener(v -> myClickListener.onShare(getAdapterPosition(), itemView));
            initViews();
        }

        /**
         * Loads the icon font from assets once per holder to draw the clock glyph, and styles the
         * star button's icons, colors and burst animation.
         */
        void initViews() {
            Typeface font = Typeface.createFromAsset(viewContext.getAssets(), "fontawesome-webfont.ttf");
            txtFeedTimeIcon.setTypeface(font);
            txtFeedTimeIcon.setText(Utils.fromHtml("&#xf017;"));
            txtFeedTimeIcon.setTextColor(ContextCompat.getColor(viewContext, R.color.colorPrimary));

            starButton.setIconSizePx(120);
            starButton.setIconSizeDp(30);
            starButton.setIcon(IconType.Star);
            starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_grey);
            starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
            starButton.setCircleStartColorRes(R.color.colorAccent);
            starButton.setCircleEndColorRes(R.color.red_bratatia);
            starButton.setExplodingDotColorsRes(R.color.orange_bratatia, R.color.pink_bratatia);
            starButton.setAnimationScaleFactor(2.0f);
        }

        private void hideSchoolName() {
            txtSchoolName.setVisibility(View.GONE);
            txtUploadedBy.setVisibility(View.GONE);
            viewSeprated.setVisibility(View.GONE);
            txtUploadedByValue.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every row event. Positions are adapter positions at event time, onUploadByClick
     * gets the uploader id, and follow gets the creator id and account type chosen during bind.
     */
    public interface MyClickListener {
        void onFeedClick(int position, View v);

        void onFeedHead(int position, View v);

        void onSchoolClick(int position, View v);

        void onShare(int position, View v);

        void onStarClcik(int position, LatestFeedsItem latestFeedsItem);

        void onUploadByClick(String creatorId);

        void follow(int position, String creatorId, String accountType, boolean isFollow);

        void onComment(int position, View v, String comment);

        void onGapClick(int position, View v);
    }

    /**
     * The footer row has no views to fill.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {
        LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * The whole gap row is clickable and reports its current position to onGapClick.
     */
    private class GapVH extends RecyclerView.ViewHolder {
        TextView txtShowMore;

        GapVH(View gapView) {
            super(gapView);
            txtShowMore = gapView.findViewById(R.id.txt_show_more);
            gapView.setOnClickListener(v -> myClickListener.onGapClick(getAdapterPosition(), v));
        }
    }

    /**
     * Returns null for any position outside 0 to size-1 instead of throwing; clear and
     * removeLoadingFooter rely on this.
     */
    public LatestFeedsItem getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        } else
            return null;
    }

    /**
     * Appends without re-sorting, so footer and gap elements stay at the end.
     */
    public void add(LatestFeedsItem latestFeedsItem) {
        data.add(latestFeedsItem);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Merges in insertion order, new items first. An existing element that equals a new one is
     * skipped, so the new instance wins. For example, existing [A, B] plus new [B', C], with B'
     * equal to B, gives [B', C, A] before the date sort. The whole list is then redrawn.
     */
    public void addAll(List<LatestFeedsItem> latestFeedsItems) {
        LinkedHashSet<LatestFeedsItem> hashSet = new LinkedHashSet<>();
        hashSet.addAll(latestFeedsItems);
        hashSet.addAll(data);
        data.clear();
        data.addAll(hashSet);
        Collections.sort(data,Utils.nullsFirst((o1, o2) -> o2.getDateCreated().compareTo(o1.getDateCreated())));
        notifyDataSetChanged();
    }

    public void remove(LatestFeedsItem latestFeedsItem) {
        // indexOf uses equals and finds only the first match, so a duplicate further on stays in
        // the list.
        int position = data.indexOf(latestFeedsItem);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void removeAllAfter(List<LatestFeedsItem> list) {
        if (list != null) {
            data.removeAll(list);
            // The removed items need not be contiguous, so the whole list is redrawn.
            notifyDataSetChanged();
        }
    }

    /**
     * The flag is reset first so the footer is not drawn as LOADING during removal. Elements are
     * then removed one at a time from the front, each with its own removal notice.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The flag is set before adding, so the inserted last element is already typed LOADING when
     * RecyclerView asks.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new LatestFeedsItem());
    }

    /**
     * Assumes the footer is still the last element; nothing happens unless the flag is set.
     */
    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            LatestFeedsItem item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * The caller must pass an element whose id is "0" for it to render as a gap; it is appended at
     * the end.
     */
    public void addGapItem(LatestFeedsItem latestFeedsItem) {
        add(latestFeedsItem);
    }

    /**
     * getItem bounds-checks the position, so an out-of-range position is ignored.
     */
    public void removeGap(int position) {
        if (getItem(position) != null) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Ids follow positions, so an element's id changes whenever elements before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Drops the unsent text kept for that position and rebinds the row, which clears its edit box;
     * nothing happens if no text is stored there.
     */
    public void emptyEditBox(int emptyEdtBox){
        if (mCommentsArray.get(emptyEdtBox) != null ) {
            mCommentsArray.delete(emptyEdtBox);
            notifyItemChanged(emptyEdtBox);
        }
    }

}
