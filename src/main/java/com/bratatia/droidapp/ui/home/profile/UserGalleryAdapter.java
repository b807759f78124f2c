/*
 * Displays a paged gallery of UserGalleryMatchResult items, each with a thumbnail, a star toggle
 * and creator details, plus an optional progress row at the end. The progress row is a blank
 * UserGalleryMatchResult appended by addLoadingFooter. getItemViewType recognises it only while
 * isLoadingAdded is true, so removeLoadingFooter needs to run before addAll appends a new page
 * behind it. Taps on a row and star toggles go to the registered MyClickListener. A star toggle
 * first updates the starred flag on the item in the backing list.
 */
package com.bratatia.droidapp.ui.home.profile;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.UserGalleryMatchResult;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class UserGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM = 0;
    public static final int LOADING = 1;

    /**
     * True while the last element of data is the placeholder footer. getItemViewType and
     * removeLoadingFooter both depend on it.
     */
    private boolean isLoadingAdded = false;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Account type. The value "CHILD" hides the creator details strip on every row.
     */
    private String accType;

    private List<UserGalleryMatchResult> data;
    private MyClickListener myClickListener;

    public UserGalleryAdapter(Context context, String accType) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
        this.accType = accType;

    }

    public UserGalleryAdapter(Context context, List<UserGalleryMatchResult> data, String accType) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.accType = accType;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Any unknown view type falls back to the normal item layout.
        switch (viewType) {

            case ITEM:

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_content_itemview, parent, false);
                return new MyViewHolder(view);

            case LOADING:

                View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(viewLoading);

            default:

                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_content_itemview, parent, false);
                return new MyViewHolder(defaultView);

        }
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type check, so it is also read for the footer row, where it is the
        // blank placeholder.
        final UserGalleryMatchResult result = data.get(position);

        Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        switch (getItemViewType(position)) {

            case ITEM:

                final MyViewHolder itemView = (MyViewHolder) holder;

                // The bottom strip is hidden for CHILD accounts, or when there is no creator name
                // to show.
                if (accType.equals("CHILD") || (result.getCreatorName() == null || result.getCreatorName().isEmpty())) {

                    itemView.rlBottom.setVisibility(View.GONE);

                } else {

                    itemView.rlBottom.setVisibility(View.VISIBLE);

                }

                // Every LikeButton setting is reapplied on each bind. setLiked then restores the
                // star state from the item, so a recycled holder does not carry over the previous
                // row's star.
                itemView.starButton.setIconSizeDp(30);
                itemView.starButton.setIcon(IconType.Star);
                itemView.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
                itemView.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
                itemView.starButton.setCircleStartColorRes(R.color.colorAccent);
                itemView.starButton.setCircleEndColorRes(R.color.yellow);
                itemView.starButton.setExplodingDotColorsRes(R.color.yellow,
                        R.color.pink_bratatia);
                itemView.starButton.setAnimationScaleFactor(2f);
                itemView.starButton.setLiked(result.isStarredByCaller());

                //Image loading progress
                itemView.mProgress.setVisibility(View.GONE);

                // The placeholder drawable shows until the thumbnail loads, and centerCrop makes
                // the image fill the tile.
                Glide.with(context)
                        .load(result.getThumbnailUrl())
                        .centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(itemView.imgGallery);

                itemView.txtChildName.setText(result.getCreatorName());

                // Class text goes through Utils.fromHtml. The null branch clears the text so a
                // recycled row shows no stale class.
                if (result.getCreatorClassAttended() != null) {

                    itemView.txtClass.setText(Utils.fromHtml(result.getCreatorClassAttended()));

                } else {

                    itemView.txtClass.setText("");

                }

                break;

            case LOADING:

                //Do nothing

                break;

        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while the flag is set. Example: with
        // five entries and the footer added, position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends at the end and notifies only that one insertion.
     */
    public void add(UserGalleryMatchResult r) {
        data.add(r);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Existing entries stay first and new results follow. LinkedHashSet drops any result equal to
     * one already present. Example: data [A, B] and results [B, C] give [A, B, C].
     */
    public void addAll(List<UserGalleryMatchResult> results) {
        LinkedHashSet<UserGalleryMatchResult> entities = new LinkedHashSet<>();
        entities.addAll(data);
        entities.addAll(results);
        data.clear();
        data.addAll(entities);
        notifyDataSetChanged();
    }

    public void remove(UserGalleryMatchResult r) {
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Resets the footer flag, then removes entries one at a time from the front, sending a removal
     * notice for each.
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
     * Sets the flag before adding, so the placeholder is typed LOADING when it is bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new UserGalleryMatchResult());
    }

    /**
     * Does nothing unless a footer was added. Otherwise it drops the last entry, taken to be the
     * placeholder.
     */
    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            UserGalleryMatchResult result = getItem(position);

            if (result != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public UserGalleryMatchResult getItem(int position) {
        if (!(position < 0 || position >= data.size())) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Builds a probe carrying only the id and looks it up with indexOf. It therefore matches
     * whatever equals of UserGalleryMatchResult compares, and returns null when no entry matches.
     */
    public UserGalleryMatchResult getItemById(String id) {
        UserGalleryMatchResult result = new UserGalleryMatchResult();
        result.setId(id);
        int position = data.indexOf(result);
        if (!(position < 0 || position >= data.size())) {
            return data.get(position);
        }
        return null;
    }

    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }

    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {

        RelativeLayout rlBottom;
        ImageView imgGallery;
        LikeButton starButton;
        TextView txtChildName, txtClass;
        ProgressBar mProgress;

        MyViewHolder(View v) {
            super(v);
            imgGallery = v.findViewById(R.id.img_gallery);
            starButton = v.findViewById(R.id.star_button);
            txtChildName = v.findViewById(R.id.txt_child_name);
            txtClass = v.findViewById(R.id.txt_child_class);
            mProgress = v.findViewById(R.id.gallery_progress);
            rlBottom = v.findViewById(R.id.rl_cat_bottom);
            v.setOnClickListener(this);
            starButton.setOnLikeListener(this);
        }

        @Override
        public void liked(LikeButton likeButton) {
            try {
                Utils.starSound(context);
                // If the holder is no longer attached, getAdapterPosition returns NO_POSITION (-1)
                // and data.get throws. The catch below then shows a toast instead.
                UserGalleryMatchResult galleryItem = data.get(getAdapterPosition());
                if (galleryItem != null) {
                    galleryItem.setStarredByCaller(true);
                    myClickListener.onStarClcik(getAdapterPosition(), galleryItem.isStarredByCaller());
                }
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Mirrors liked without the sound: it clears the starred flag, then reports the new state.
         */
        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                UserGalleryMatchResult galleryItem = data.get(getAdapterPosition());
                if (galleryItem != null) {
                    galleryItem.setStarredByCaller(false);
                    myClickListener.onStarClcik(getAdapterPosition(), galleryItem.isStarredByCaller());
                }
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the row's current adapter position together with the clicked view.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    /**
     * Callbacks for the screen using this adapter: onItemClick for row taps, and onStarClcik with
     * the new starred state after a toggle.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);

        void onStarClcik(int position, Boolean isStarred);
    }

}
