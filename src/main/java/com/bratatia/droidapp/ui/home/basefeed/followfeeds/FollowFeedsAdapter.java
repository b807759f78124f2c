/*
 * Shows FeedsItem rows newest first in a RecyclerView, with an optional trailing loading row.
 * onCreateViewHolder picks a layout by view type. onBindViewHolder fills a feed row with the time,
 * a star toggle, creator and school labels chosen by the uploader's account type, images loaded
 * through Picasso and Glide, and a comment box. User actions go to a MyClickListener, which must
 * be set through setOnItemClickListener before rows are used, because the handlers call it without
 * a null check. Unsent comment text is kept per row position so it comes back on rebind, and the
 * list helpers change the backing list and post the matching notifications.
 */
package com.bratatia.droidapp.ui.home.basefeed.followfeeds;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.FeedsItem;
import com.bratatia.droidapp.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FollowFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "FollowFeedsAdapter";
    /**
     * View type returned for ordinary feed rows; LOADING marks the trailing progress row.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    private MyClickListener myClickListener;
    /**
     * Draft comment text per row, keyed by adapter position rather than by item, so an entry stays
     * with an index when items shift.
     */
    private SparseArray mCommentsArray;
    private Context context;
    private List<FeedsItem> data;
    private String creatorName;
    /**
     * True while the last list element is the placeholder FeedsItem appended by addLoadingFooter;
     * getItemViewType reads it to report LOADING for that position.
     */
    private boolean isLoadingAdded = false;
    /**
     * Computed once per adapter and applied as the maximum height of each holder's feed image.
     */
    int imageMaxSize;

    /**
     * Starts with its own empty ArrayList so add and addAll work straight away.
     */
    public FollowFeedsAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        mCommentsArray = new SparseArray();
        imageMaxSize = Utils.feedImageMaxSize(context);
    }

    /**
     * Keeps the caller's list itself and sorts it in place; a null list gives an item count of 0,
     * but the mutating helpers expect a non-null list.
     */
    public FollowFeedsAdapter(Context context, List<FeedsItem> data) {
        this.context = context;
        this.data = data;
        mCommentsArray = new SparseArray();
        imageMaxSize = Utils.feedImageMaxSize(context);
        if (this.data != null) {
            // Comparing o2 to o1 reverses the natural order, so a later dateCreated sorts first;
            // every element needs a non-null date.
            Collections.sort(this.data, (o1, o2) -> o2.getDateCreated().compareTo(o1.getDateCreated()));
        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Any view type other than LOADING falls back to the feed row layout.
        switch (viewType) {
            case ITEM:
                // create a new view
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feeds_itemview, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
            case LOADING:
                // The progress layout is bound by LoadingVH, which holds no view references.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feeds_itemview, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is fetched before the type check, so a loading row also reads its placeholder,
        // but nothing else is bound for it.
        final FeedsItem item = data.get(position);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        if (getItemViewType(position) == ITEM) {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            // The entity is a glyph from the Font Awesome typeface set two lines below, drawn as
            // the clock icon beside the time.
            myViewHolder.txtFeedTimeIcon.setText(Utils.fromHtml("&#xf017;"));
            myViewHolder.txtFeedTime.setText(Utils.getFeedTimeString(item.getDateCreated()));
            myViewHolder.txtFeedTimeIcon.setTypeface(font);
            myViewHolder.txtFeedTimeIcon.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

            myViewHolder.starButton.setIconSizePx(120);
            myViewHolder.starButton.setIconSizeDp(30);
            myViewHolder.starButton.setIcon(IconType.Star);

            myViewHolder.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_grey);
            myViewHolder.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);

            myViewHolder.starButton.setCircleStartColorRes(R.color.colorAccent);
            myViewHolder.starButton.setCircleEndColorRes(R.color.yellow);
            myViewHolder.starButton.setExplodingDotColorsRes(R.color.yellow, R.color.pink_bratatia);
            myViewHolder.starButton.setAnimationScaleFactor(2f);

            // Liked state and border drawable both follow isStarredByCaller, so a recycled holder
            // never keeps the previous row's star look.
            myViewHolder.starButton.setLiked(item.isStarredByCaller());
            if (item.isStarredByCaller()) {
                myViewHolder.llStarBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.star_border));
            } else {
                myViewHolder.llStarBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.unstar_border));
            }
            // Pluralised only above one: 0 gives "0 Star", 1 gives "1 Star", 3 gives "3 Stars".
            myViewHolder.txtStarCount.setText(String.valueOf(item.getStarredByCount()) + " Star" + ((item.getStarredByCount()) > 1 ? "s" : ""));

            // Reset to visible because an earlier bind of this recycled holder may have hidden it.
            myViewHolder.llClass.setVisibility(View.VISIBLE);
            // Name label order: multi-artist items first, then ORG uploaders or ASSOCIATE
            // uploaders with an org, then any other uploader with a creator; with no uploader the
            // label is not set here.
            if (item.isMultiArtist()) {
                creatorName = context.getString(R.string.lbl_multiple_artists);
                myViewHolder.txtChildName.setText(context.getString(R.string.lbl_multiple_artists));
                myViewHolder.viewSeprated.setVisibility(View.GONE);
                myViewHolder.txtClass.setVisibility(View.GONE);
            } else if (item.getUploader() != null) {
                String accountType = item.getUploader().getAccountType();
                // getAccountType must be non-null whenever an uploader is present.
                if (accountType.equalsIgnoreCase("ORG")
                        || (accountType.equalsIgnoreCase("ASSOCIATE") && item.getUploader().getOrg() != null)) {
                    if (item.getCreator() != null) {
                        setSingleChilddata(item, myViewHolder);
                    } else {
                        myViewHolder.llClass.setVisibility(View.GONE);
                        // With no creator, an ASSOCIATE with an org shows the org's name and an
                        // ORG uploader shows its own name.
                        if (accountType.equalsIgnoreCase("ASSOCIATE") && item.getUploader().getOrg() != null) {
                            creatorName = item.getUploader().getOrg().getFullName();
                            myViewHolder.txtChildName.setText(item.getUploader().getOrg().getFullName());
                        } else {
                            creatorName = item.getUploader().getFullName();
                            myViewHolder.txtChildName.setText(item.getUploader().getFullName());
                        }
                    }
                } else if (item.getCreator() != null) {
                    setSingleChilddata(item, myViewHolder);
                } else {
                    // Other account types with no creator get an empty name label.
                    myViewHolder.txtChildName.setText("");
                }
            }

            // Runs after the name logic and can override the separator visibility that
            // setSingleChilddata set.
            setSchoolName(item, myViewHolder);

            myViewHolder.txtDescription.setText(item.getDescription());
            // The description panel shows only for non-null, non-empty text.
            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                myViewHolder.rlDes.setVisibility(View.VISIBLE);
                myViewHolder.txtDescription.setText(item.getDescription());
            } else {
                myViewHolder.rlDes.setVisibility(View.GONE);
            }
            myViewHolder.txtCategory.setText(item.getTypeForDisplay());
            myViewHolder.txtTitle.setText(item.getTitle());

            // Replaced on every bind so the callbacks capture this row's item and holder.
            myViewHolder.starButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Liking raises the local count, marks the item starred, reports the current
                    // adapter position to the listener, then refreshes every row so the count and
                    // border redraw.
                    try {
                        Utils.starSound(context);
                        item.setStarredByCount(item.getStarredByCount()+1);
                        item.setStarredByCaller(true);
                        myClickListener.onStarClcik(myViewHolder.getAdapterPosition(), item);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    try {
                        // Clamped at zero: 5 becomes 4 and 0 stays 0.
                        item.setStarredByCount(item.getStarredByCount()>0?item.getStarredByCount()-1:0);
                        item.setStarredByCaller(false);
                        myClickListener.onStarClcik(myViewHolder.getAdapterPosition(), item);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The placeholder shows while the medium image loads and stays if the load fails.
            Picasso.get()
                    .load(item.getMediumImgUrl())
                    .placeholder(R.drawable.feedimgplaceholder)
                    .error(R.drawable.feedimgplaceholder)
                    .into(myViewHolder.imgFeeds);
            // The profile picture is decoded at 60 by 60 and center-cropped with no fade-in;
            // RESULT caching stores the transformed image on disk.
            Glide.with(context).load(item.getProfilePic())
                    .override(60, 60)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.blank_profile)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.blank_profile)
                    .into(myViewHolder.profilePic);

            // Only IME send is handled; other actions return false so default handling goes on.
            // Send always returns true, consuming the action even when the trimmed text is empty
            // or equals the blank string resource.
            myViewHolder.edtComment.setOnEditorActionListener((TextView.OnEditorActionListener) (v, actionId, event) -> {
                if (actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                String text = myViewHolder.edtComment.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    if (!text.equals(context.getString(R.string.blank))) {

                        if (v != null) {
                            InputMethodManager inputManager = (InputMethodManager) context
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                        }
                        // The checks above use trimmed text, but the untrimmed text is what is
                        // forwarded and saved.
                        String string = myViewHolder.edtComment.getText().toString();
                        if (string != null && !string.isEmpty()) {
                            myClickListener.onComment(myViewHolder.getAdapterPosition(), v, string);
                            // Saved under the position captured at bind time, not the holder's
                            // current adapter position.
                            mCommentsArray.put(position, string);
                        } else {
                            Toast.makeText(context, "Please enter text", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return true;
            });

            // The old watcher is removed first so a recycled holder doesn't stack watchers bound
            // to earlier rows.
            if (myViewHolder.commentWatcher != null) {
                myViewHolder.edtComment.removeTextChangedListener(myViewHolder.commentWatcher);
            }
            // Any change enables the send icon and turns it blue; afterTextChanged then greys and
            // disables it when the trimmed text is empty. Typing "a" leaves it blue, and deleting
            // back to "" or " " leaves it grey.
            myViewHolder.commentWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    String value = myViewHolder.edtComment.getText().toString().trim();
                    if (value == null || value.isEmpty()) {
                        myViewHolder.imgSend.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_send_gray));
                        myViewHolder.imgSend.setEnabled(false);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                    myViewHolder.imgSend.setEnabled(false);
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    myViewHolder.imgSend.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_send_blue));
                    myViewHolder.imgSend.setEnabled(true);
                }
            };
            // Attached before the setText below, so restoring a draft also sets the send icon's
            // state.
            myViewHolder.edtComment.addTextChangedListener(myViewHolder.commentWatcher);
            // Restores this position's draft, or clears the box when none was saved.
            Object savedComment = mCommentsArray.get(position);
            myViewHolder.edtComment.setText(savedComment != null ? savedComment.toString() : "");

            // Hides the keyboard, then forwards the untrimmed text if it is non-empty; the watcher
            // keeps this button disabled while the trimmed text is empty.
            myViewHolder.imgSend.setOnClickListener(v -> {
                if (v != null) {
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
                if (myViewHolder.edtComment.getText().toString() != null && !myViewHolder.edtComment.getText().toString().isEmpty()) {
                    myClickListener.onComment(myViewHolder.getAdapterPosition(), v, myViewHolder.edtComment.getText().toString());
                    mCommentsArray.put(position, myViewHolder.edtComment.getText().toString());
                } else {
                    Toast.makeText(context, "Please enter text", Toast.LENGTH_SHORT).show();
                }
            });

            myViewHolder.txtDot.setText(Utils.fromHtml("\u2022"));
        }
    }

    /**
     * Needs both uploader and creator to be non-null. An ORG uploader gets " Event" appended, so a
     * creator named "Spring Fair" shows as "Spring Fair Event". The class line is parsed as HTML
     * and shown only when non-empty.
     */
    private void setSingleChilddata(FeedsItem item, final MyViewHolder myViewHolder) {
        String type = item.getUploader().getAccountType();
        creatorName = item.getCreator().getFullName();
        if (type.equals("ORG")) {
            myViewHolder.txtChildName.setText(creatorName + " Event");
        } else {
            myViewHolder.txtChildName.setText(creatorName);
        }
        String mClassAttened = item.getCreator().getClassAttended();
        if (mClassAttened != null && !mClassAttened.isEmpty()) {
            myViewHolder.txtClass.setText(Utils.fromHtml(mClassAttened));
            myViewHolder.viewSeprated.setVisibility(View.VISIBLE);
            myViewHolder.txtClass.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.txtClass.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the school name, uploaded-by and separator views from the uploader's account type; when
     * there is no uploader, these views keep their earlier state.
     */
    private void setSchoolName(FeedsItem item, final MyViewHolder myViewHolder) {
        if (item.getUploader() != null) {
            String acType = item.getUploader().getAccountType();
            if (acType.equals("ORG") || acType.equals("SCHOOL")) {
                myViewHolder.txtSchoolName.setVisibility(View.VISIBLE);
                myViewHolder.txtSchoolName.setText(item.getUploader().getFullName());
                myViewHolder.txtUploadedBy.setVisibility(View.GONE);
                myViewHolder.txtUploadedByValue.setVisibility(View.GONE);

                // The separator shows only for single-artist items whose creator has a non-empty
                // class.
                String mClassAttened = item.getCreator() != null ? item.getCreator().getClassAttended() : null;
                if (item.isMultiArtist()) {
                    myViewHolder.viewSeprated.setVisibility(View.GONE);
                } else if (mClassAttened != null && !mClassAttened.isEmpty()) {
                    myViewHolder.viewSeprated.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.viewSeprated.setVisibility(View.GONE);
                }
            } else if (acType.equals("EDUCATOR") || acType.equals("ASSOCIATE")) {
                // An EDUCATOR or ASSOCIATE with an org shows the org as the school and the
                // uploader as "uploaded by"; without an org, all four views are hidden.
                if (item.getUploader().getOrg() != null) {
                    myViewHolder.txtSchoolName.setVisibility(View.VISIBLE);
                    myViewHolder.txtSchoolName.setText(item.getUploader().getOrg().getFullName());
                    myViewHolder.txtUploadedBy.setVisibility(View.VISIBLE);
                    myViewHolder.txtUploadedByValue.setVisibility(View.VISIBLE);
                    myViewHolder.txtUploadedByValue.setText(item.getUploader().getFullName());
                    if (item.isMultiArtist()) {
                        myViewHolder.viewSeprated.setVisibility(View.GONE);
                    } else {
                        myViewHolder.viewSeprated.setVisibility(View.VISIBLE);
                    }
                    // Set on each bind so the click reports this row's uploader id.
                    myViewHolder.txtUploadedByValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myClickListener.onUploadByClick(item.getUploader().getId());
                        }
                    });
                } else {
                    myViewHolder.txtSchoolName.setVisibility(View.GONE);
                    myViewHolder.txtUploadedBy.setVisibility(View.GONE);
                    myViewHolder.viewSeprated.setVisibility(View.GONE);
                    myViewHolder.txtUploadedByValue.setVisibility(View.GONE);
                }
            } else {
                // Other account types hide the school, uploaded-by and separator views.
                myViewHolder.txtSchoolName.setVisibility(View.GONE);
                myViewHolder.txtUploadedBy.setVisibility(View.GONE);
                myViewHolder.viewSeprated.setVisibility(View.GONE);
                myViewHolder.txtUploadedByValue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while the flag is set; with five items
        // and a footer, position 4 is LOADING.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
    *
    * Helpers
    * _________________________________________________________________________________________________
    *
    */
    public FeedsItem getItem(int position) {
        // Returns null for an out-of-range position instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Appends without re-sorting and notifies only the new last index.
     */
    public void add(FeedsItem dt) {
        data.add(dt);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Incoming items go into the set first, so when FeedsItem equality matches an existing entry,
     * the incoming copy is kept and the older one is dropped. The merged list is then sorted
     * newest first and fully refreshed.
     */
    public void addAll(List<FeedsItem> list) {
        Set<FeedsItem> set = new LinkedHashSet<>();
        set.addAll(list);
        set.addAll(data);

        data.clear();
        data.addAll(set);

        Collections.sort(data, (o1, o2) -> o2.getDateCreated().compareTo(o1.getDateCreated()));
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal item and does nothing if none is found.
     */
    public void remove(FeedsItem item) {
        int position = data.indexOf(item);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the flag first, then removes index 0 until empty, posting one removal per item; saved
     * drafts in mCommentsArray are left as they are.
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
     * The flag is set before the placeholder is added, so when the insertion is bound,
     * getItemViewType already reports LOADING for it.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new FeedsItem());
    }

    /**
     * Removes the last element only while the flag is set, so the footer is expected to still be
     * the last item.
     */
    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            FeedsItem item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }

    }

    /**
     * Drops the saved draft for that position and rebinds the row, which empties its comment box.
     */
    public void emptyEditBox(int position) {
        if (mCommentsArray.get(position) != null) {
            mCommentsArray.delete(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Caches the row's views. The click listeners set here resolve the position when clicked, and
     * getAdapterPosition can be -1 while a row is being removed.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtChildName;
        TextView txtSchoolName;
        LikeButton starButton;
        TextView txtStarCount;
        TextView txtFeedTimeIcon;
        TextView txtFeedTime;
        LinearLayout llImage;
        ImageView imgShare;
        ImageView imgFeeds;
        RelativeLayout rlFeedHead;
        RelativeLayout rlFeed;
        CircleImageView profilePic;
        TextView txtDescription;
        TextView txtCategory;
        TextView txtTitle;
        RelativeLayout rlDes;
        EditText edtComment;
        ImageView imgSend;
        LinearLayout llStarBorder;
        LinearLayout llClass;
        TextView txtClass;
        View viewSeprated;
        TextView txtUploadedBy;
        TextView txtUploadedByValue;
        TextView txtDot;
        TextWatcher commentWatcher;


        MyViewHolder(View v) {
            super(v);
            llStarBorder = v.findViewById(R.id.ll_star_border);
            txtChildName = v.findViewById(R.id.txt_child_name);
            txtSchoolName = v.findViewById(R.id.txt_school_name);
            starButton = v.findViewById(R.id.star_button);
            txtStarCount = v.findViewById(R.id.txt_star_count);
            txtFeedTimeIcon = v.findViewById(R.id.txt_feed_time_icon);
            txtFeedTime = v.findViewById(R.id.txt_feed_time);
            llImage = v.findViewById(R.id.ll_inner);
            imgShare = v.findViewById(R.id.img_share_icon);
            imgFeeds = v.findViewById(R.id.img_feeds);
            // Caps the feed image's height at the size computed in the constructor.
            imgFeeds.setMaxHeight(imageMaxSize);
            rlFeedHead = v.findViewById(R.id.rl_feed_head);
            rlFeed = v.findViewById(R.id.rl_root);
            profilePic = v.findViewById(R.id.img_child_profile);
            txtDescription = v.findViewById(R.id.txt_des);
            txtCategory = v.findViewById(R.id.txt_feed_category);
            txtTitle = v.findViewById(R.id.txt_feed_title);
            rlDes = v.findViewById(R.id.rl_des);
            edtComment = v.findViewById(R.id.edt_comment);
            imgSend = v.findViewById(R.id.img_send);
            llClass = v.findViewById(R.id.ll_class);
            txtClass = v.findViewById(R.id.txt_class);
            viewSeprated = v.findViewById(R.id.view_seprated);
            txtUploadedBy = v.findViewById(R.id.txt_uploaded_by);
            txtUploadedByValue = v.findViewById(R.id.txt_uploaded_by_value);
            txtDot = v.findViewById(R.id.txt_dot);
            rlFeed.setOnClickListener(v1 -> myClickListener.onFeedClick(getAdapterPosition(), v1));
            rlFeedHead.setOnClickListener(v1 -> myClickListener.onFeedHead(getAdapterPosition(), v1));
            txtSchoolName.setOnClickListener(v1 -> myClickListener.onSchoolClick(getAdapterPosition(), v1));
            // Share passes the row's root view rather than the clicked icon.
            imgShare.setOnClickListener(v1 -> myClickListener.onShare(getAdapterPosition(), v));

        }
    }

    // Interface
    public interface MyClickListener {
        /**
         * Called after the item's star count and starred flag have been updated locally.
         */
        void onStarClcik(int position, FeedsItem item);

        /**
         * The comment is the untrimmed text from the comment box.
         */
        void onComment(int position, View v,String comment);

        void onSchoolClick(int position, View v);

        void onFeedClick(int position, View v);

        void onFeedHead(int position, View v);

        void onShare(int position, View v);

        /**
         * Receives the uploader's id from the uploaded-by label.
         */
        void onUploadByClick(String id);
    }

    /**
     * Holder for the trailing progress row; it binds nothing.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
