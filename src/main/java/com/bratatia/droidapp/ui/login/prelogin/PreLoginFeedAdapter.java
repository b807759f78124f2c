/*
 * Binds a list of PreLoginFeedsItem objects into RecyclerView rows that show a post's author,
 * class, time, star state and count, an optional description and two images. onCreateViewHolder
 * inflates the feed row layout into a MyViewHolder, and onBindViewHolder fills it from the item at
 * the holder's adapter position. A progress-row holder type also exists, but getItemViewType
 * returns ITEM for every position, so only feed rows are built. The list can be changed afterwards
 * through add, addAll and remove, and each of these notifies the RecyclerView of the change.
 */
package com.bratatia.droidapp.ui.login.prelogin;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.IconType;
import com.like.LikeButton;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.PreLoginFeedsItem;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class PreLoginFeedAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "PreLoginFeedAdapter";

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * Backing list; the two-argument constructor stores the caller's list reference, so add,
     * addAll and remove change that same list object.
     */
    private List<PreLoginFeedsItem> data;
    private Context context;
    private MyClickListener myClickListener;
    private String creatorId;
    private String creatorName;
    private String userType;

    public PreLoginFeedAdapter(Context mContext) {
        this.context = mContext;
        data = new ArrayList<>();
    }

    public PreLoginFeedAdapter(Context mContext, List<PreLoginFeedsItem> preLoginFeedsItems) {
        this.context = mContext;
        this.data = preLoginFeedsItems;
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any unknown view type falls back to the feed row layout, the same as ITEM.
        switch (viewType) {
            case ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_feeds_itemview, parent, false);
                return new MyViewHolder(v1);
            case LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(view);
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_feeds_itemview, parent, false);
                return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The item is looked up by holder.getAdapterPosition(), while the view type comes from the
        // position argument.
        final PreLoginFeedsItem result = data.get(holder.getAdapterPosition());
        // The font asset renders the HTML character reference set on txtFeedTimeIcon as an icon
        // glyph rather than as plain text.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder holderItem = (MyViewHolder) holder;
                holderItem.txtFeedTimeIcon.setText(Utils.fromHtml("&#xf017;"));
                holderItem.txtFeedTime.setText(result.getDateCreated());
                holderItem.txtFeedTimeIcon.setTypeface(typeFace);
                holderItem.txtFeedTimeIcon.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holderItem.starButton.setIconSizePx(120);
                holderItem.starButton.setIconSizeDp(30);
                holderItem.starButton.setIcon(IconType.Star);
                holderItem.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
                holderItem.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
                holderItem.starButton.setCircleStartColorRes(R.color.colorAccent);
                holderItem.starButton.setCircleEndColorRes(R.color.red_bratatia);
                holderItem.starButton.setExplodingDotColorsRes(R.color.orange_bratatia, R.color.pink_bratatia);
                holderItem.starButton.setAnimationScaleFactor(2);
                // The star button state and the border drawable around it both follow
                // isStarredByCaller, so a reused holder is reset on every bind.
                holderItem.starButton.setLiked(result.isStarredByCaller());
                if (result.isStarredByCaller()) {
                    holderItem.llStarBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.star_border));
                } else {
                    holderItem.llStarBorder.setBackground(ContextCompat.getDrawable(context, R.drawable.unstar_border));
                }
                // The word is made plural only above one: 10 gives "10 Stars", 1 gives "1 Star"
                // and 0 gives "0 Star".
                holderItem.txtStarCount.setText(String.valueOf(result.getStarredByCount()) + " Star" + (result.getStarredByCount() > 1 ? "s" : ""));

                holderItem.txtChildName.setText(result.getCreatorName());
                // The description block is hidden for null or empty text and shown otherwise; both
                // branches are needed because recycled rows keep the visibility of the last item
                // bound.
                if (result.getDescription() != null && !result.getDescription().isEmpty()) {
                    holderItem.rlDes.setVisibility(View.VISIBLE);
                    holderItem.txtDescription.setText(result.getDescription());
                } else {
                    holderItem.rlDes.setVisibility(View.GONE);
                }


                holderItem.txtCategory.setText(result.getTypeForDisplay());
                holderItem.txtTitle.setText(result.getTitle());
                holderItem.txtClass.setText(result.getCreatorClassAttended());
                // The school name is hidden on every row of this feed.
                holderItem.txtSchoolName.setVisibility(View.GONE);

                // The image field is turned into an Integer, so Glide treats it as a drawable
                // resource id; the placeholder shows while loading and also on failure.
                Glide.with(context)
                        .load(Integer.valueOf(result.getMediumImgUrl()))
                        .placeholder(R.drawable.feedimgplaceholder)
                        .error(R.drawable.feedimgplaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(holderItem.imgFeeds);

                // The profile picture is decoded at 60 by 60 pixels and center-cropped, with
                // blank_profile used both as the placeholder and as the error image.
                Glide.with(context)
                        .load(Integer.valueOf(result.getProfilePic()))
                        .override(60, 60)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.blank_profile)
                        .error(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holderItem.profilePic);

                // The follow text is fixed for every row; no follow state is read from the item.
                holderItem.txtFollow.setText("Follow");
                holderItem.txtFollow.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holderItem.txtDot.setText(Utils.fromHtml("\u2022"));

            // ITEM has no break, so it falls through into this empty case, whose break ends the
            // switch.
            case LOADING:


                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when items are inserted or removed
        // above it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null instead of throwing for a position outside 0 to size - 1.
     */
    public PreLoginFeedsItem getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public void add(PreLoginFeedsItem r) {
        // The item is appended at the end, so the notified position is the new last index.
        data.add(r);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Merges by putting the new items into a LinkedHashSet before the current ones, so duplicates
     * by equals/hashCode are dropped and the incoming copy is the one kept. The merged list is
     * then sorted in descending order by its dateCreated strings, compared as text: "30 min" sorts
     * before "15 min", and "5 min" sorts before "30 min" because '5' is greater than '3'. A full
     * refresh is sent because positions can change anywhere in the list.
     */
    public void addAll(List<PreLoginFeedsItem> Results) {
        LinkedHashSet<PreLoginFeedsItem> hashSet = new LinkedHashSet<>();
        hashSet.addAll(Results);
        hashSet.addAll(data);
        data.clear();
        data.addAll(hashSet);
        Collections.sort(data, (lhs, rhs) -> rhs.getDateCreated().compareTo(lhs.getDateCreated()));
        notifyDataSetChanged();
    }

    public void remove(LatestFeedsItem r) {
        // Finds the object with indexOf, which uses equals, and removes it only when found; an
        // absent item changes nothing and sends no notification.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Holder for the item_progress layout, with no views to bind.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up every view in latest_feeds_itemview once, when the holder is created;
     * onBindViewHolder writes only some of them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtChildName;
        TextView txtSchoolName;
        LikeButton starButton;
        TextView txtStarCount;
        TextView txtFeedTimeIcon;
        TextView txtFeedTime;
        LinearLayout llStarBorder;
        FrameLayout llImage;
        TextView txtCategory;
        TextView txtShareIcon;
        ImageView imgFeeds;
        RelativeLayout rlFeedHead, rlFeed;
        CircleImageView profilePic;
        TextView txtDescription, txtTitle;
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
            txtCategory = v.findViewById(R.id.txt_feed_category);
            txtShareIcon = v.findViewById(R.id.txt_share_icon);
            imgFeeds = v.findViewById(R.id.img_feeds);
            rlFeedHead = v.findViewById(R.id.rl_feed_head);
            rlFeed = v.findViewById(R.id.rl_root);
            profilePic = v.findViewById(R.id.img_child_profile);
            txtDescription = v.findViewById(R.id.txt_des);

            txtTitle = v.findViewById(R.id.txt_feed_title);
            rlDes = v.findViewById(R.id.rl_des);
            edtComment = v.findViewById(R.id.edt_comment);
            imgSend = v.findViewById(R.id.img_send);

            llClass = v.findViewById(R.id.ll_class);
            txtClass = v.findViewById(R.id.txt_class);
            viewSeprated = v.findViewById(R.id.view_seprated);
            txtUploadedBy = v.findViewById(R.id.txt_uploaded_by);
            txtUploadedByValue = v.findViewById(R.id.txt_uploaded_by_value);
            txtFollow = v.findViewById(R.id.txt_follow);
            txtDot = v.findViewById(R.id.txt_dot);
        }
    }

    /**
     * Interaction callbacks, registered through setOnItemClickListener and kept in
     * myClickListener.
     */
    public interface MyClickListener {
        void onStarClcik(int position, LatestFeedsItem item);

        void onShare(int position, String title, String description, String url);

        void onFeedClick(int position, View feedView);

        void onFeedHead(int position, View v);

        void onSchoolClick(int position, View view);

        void onComment(int position, View view, String comment);

        void onUploadByClick(String type);

        void follow(int position, String creatorId, String creatorName, boolean isFollow);
    }

}
