/*
 * Backs a RecyclerView of Search items shown as image cards, with an optional progress row at the
 * end while another page loads. addLoadingFooter appends a blank Search and sets a flag. While
 * that flag is set, getItemViewType reports the last position as LOADING, so the footer is a real
 * entry in data that removeLoadingFooter must take out before new items are appended. Each card
 * binds a title, a Glide-loaded thumbnail and a star toggle. Toggling the star writes the new
 * state into the item and forwards it, as a plain tap is forwarded, to the MyClickListener set by
 * the owner.
 */
package com.bratatia.droidapp.ui.home.profile.schooluploads;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.like.IconType;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.Search;

import java.util.ArrayList;
import java.util.List;

public class SchoolUploadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs both the rows and the positions reported to the listener; the second constructor keeps
     * the caller's list reference, so outside changes need a notify call to show.
     */
    private List<Search> data;
    private LayoutInflater inflater;
    private Context context;

    private MyClickListener myClickListener;

    /**
     * Set only between addLoadingFooter and removeLoadingFooter or clear; while true, the last
     * entry in data is the placeholder.
     */
    private boolean isLoadingAdded = false;

    public static final int ITEM = 0;
    public static final int LOADING = 1;

    public SchoolUploadsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public SchoolUploadsAdapter(Context context, List<Search> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case ITEM:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(view);

            case LOADING:
                View vLoading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(vLoading);
            default:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(itemView);
        }


    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // For the footer this fetches the blank placeholder, which the LOADING branch ignores.
        Search item = data.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder holderTrending = (MyViewHolder) holder;

                // Styling is reapplied on every bind because holders are recycled, and setLiked
                // then restores this item's own state so a reused star does not keep the previous
                // item's value.
                holderTrending.starButton.setIconSizeDp(30);
                holderTrending.starButton.setIcon(IconType.Star);
                holderTrending.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
                holderTrending.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);

                holderTrending.starButton.setCircleStartColorRes(R.color.colorAccent);
                holderTrending.starButton.setCircleEndColorRes(R.color.yellow);
                holderTrending.starButton.setExplodingDotColorsRes
                        (R.color.yellow, R.color.pink_bratatia);
                holderTrending.starButton.setAnimationScaleFactor(2);
                holderTrending.starButton.setLiked(item.isStarredByCaller());
                holderTrending.txtTitle.setText(item.getTitle());
                // The card spinner is always hidden; Glide shows leader_profile until the
                // thumbnail arrives or if loading fails.
                holderTrending.mProgress.setVisibility(View.GONE);
                Glide.with(context).load(item.getThumbnailUrl())
                        .centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .error(R.drawable.leader_profile)
                        .diskCacheStrategy (DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(holderTrending.imgGallery);
                break;
            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 11 entries and the footer added, position 10 is LOADING and 0 to 9 are
        // ITEM; once the flag is cleared, position 10 would bind as a card.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;

    }

    /*
       Helpers
       _________________________________________________________________________________________________
    */

    public void add(Search mc) {
        data.add(mc);
        // Each insertion is announced separately, so addAll of five items raises five single-item
        // notifications.
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<Search> mcList) {
        for (Search mc : mcList) {
            add(mc);
        }
    }

    public void remove(Search item) {
        // Matching goes through List.indexOf and Search equality, so the first equal entry is
        // removed; an absent item is ignored.
        int position = data.indexOf(item);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared first so the placeholder is removed like any other entry and no
        // position is later taken as LOADING.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Search());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            // The footer is assumed to be the last entry, so nothing may be appended between
            // addLoadingFooter and this call.
            int position = data.size() - 1;
            Search result = getItem(position);

            if (result != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public Search getItem(int position) {
        // Out-of-range positions, including the -1 RecyclerView reports for an unbound holder,
        // give null instead of throwing.
        return (position < 0 || position >= data.size()) ? null : data.get(position);
    }

    public Search getItemById(String searchID) {
        // A probe Search holding only the id is matched through List.indexOf, so whether an item
        // is found depends on how Search defines equality; no match returns null.
        Search search = new Search();
        search.setId(searchID);
        int position = data.indexOf(search);
        return (position < 0 || position >= data.size()) ? null : data.get(position);
    }

    /*
    View Holder Class
    _________________________________________________________________________________________________
 */


    public interface MyClickListener {
        void onItemClick(int position, View v);

        /**
         * Receives the state that liked or unLiked has already written into the item at that
         * position.
         */
        void onStarClcik(int position, Boolean isStarred);
    }

    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, OnLikeListener {

        ImageView imgGallery;
        TextView txtTitle;
        LikeButton starButton;
        ProgressBar mProgress;

        MyViewHolder(View itemView) {
            super(itemView);
            imgGallery = itemView.findViewById(R.id.img_gallery);
            txtTitle = itemView.findViewById(R.id.txt_title);
            starButton = itemView.findViewById(R.id.star_button);
            mProgress = itemView.findViewById(R.id.gallery_progress);
            // The holder handles its own events, so each event reads the current adapter position
            // rather than the position it was bound at.
            itemView.setOnClickListener(this);
            starButton.setOnLikeListener(this);
        }

        @Override
        public void liked(LikeButton likeButton) {
            try {
                // The item is updated before the listener is told, so a rebind keeps the new
                // state; any failure, such as a missing listener or a holder with no position, is
                // caught and shown as a toast.
                Search search = data.get(getAdapterPosition());
                search.setStarredByCaller(true);
                myClickListener.onStarClcik(getAdapterPosition(),
                        search.isStarredByCaller());
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                Search search = data.get(getAdapterPosition());
                search.setStarredByCaller(false);
                myClickListener.onStarClcik(getAdapterPosition(),
                        search.isStarredByCaller());
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View v) {
            // Unlike the star handlers this call has no guard, so a listener must be set before a
            // card is tapped.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
