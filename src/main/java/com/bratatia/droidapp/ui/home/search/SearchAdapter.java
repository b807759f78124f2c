/*
 * Adapts search results into gallery cards with a star toggle, plus an optional progress row used
 * as a paging footer. The footer is a blank Search appended by addLoadingFooter while
 * isLoadingAdded is set, and getItemViewType reports LOADING only for the last position while that
 * flag holds. Item clicks and star changes go to a single MyClickListener set through
 * setOnItemClickListener, and star changes also update the Search object's starred flag in place.
 * Because the flag marks whatever entry is last, removeLoadingFooter has to run before addAll
 * appends a new page; otherwise the blank entry stays mid-list and the new last result renders as
 * the progress row.
 */
package com.bratatia.droidapp.ui.home.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.bratatia.droidapp.entities.Search;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    private List<Search> data;
    private Context context;
    private LayoutInflater inflater;
    private MyClickListener myClickListener;
    /**
     * True while the last list entry is the blank placeholder standing for the progress row.
     */
    private boolean isLoadingAdded = false;

    /**
     * Holds the item_progress layout; nothing is bound to it.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {
        LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Registers itself as both the row click listener and the star listener in its constructor.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {

        RelativeLayout rlRoot;
        ImageView imgGallery;
        TextView txtTitle;
        LikeButton starButton;
        ProgressBar mProgress;


        MyViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            imgGallery = itemView.findViewById(R.id.img_gallery);
            txtTitle = itemView.findViewById(R.id.txt_title);
            starButton = itemView.findViewById(R.id.star_button);
            mProgress = itemView.findViewById(R.id.gallery_progress);
            itemView.setOnClickListener(this);
            starButton.setOnLikeListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

        // Click event for liked icon
        @Override
        public void liked(LikeButton likeButton) {
            // Plays the star sound, marks the Search starred, then reports true to the listener.
            // Any exception in this block, such as an index error from data.get, becomes a toast
            // instead of a crash.
            try {
                Utils.starSound(context);
                Search galleryData = data.get(getAdapterPosition());
                if (galleryData != null) {
                    galleryData.setStarredByCaller(true);
                    myClickListener.onStarClcik(getAdapterPosition(), galleryData.isStarredByCaller());
                }

            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        // Click event for unLiked icon
        @Override
        public void unLiked(LikeButton likeButton) {

            // Mirrors liked without the sound, clearing the flag and reporting false.
            try {
                Search galleryData = data.get(getAdapterPosition());
                if (galleryData != null) {
                    galleryData.setStarredByCaller(false);
                    myClickListener.onStarClcik(getAdapterPosition(), galleryData.isStarredByCaller());

                } }catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With 11 entries and the footer flag set, position 10 is LOADING and positions 0 to 9 are
        // ITEM; with the flag clear, every position is ITEM.
        return  (position == data.size() - 1 && isLoadingAdded) ? LOADING :  ITEM ;
    }

    /**
     * Starts with its own ArrayList, so add and remove work without a caller-supplied list.
     */
    public SearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so add, remove and clear change that same list.
     */
    public SearchAdapter(Context context, List<Search> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v ;
        // Any unknown view type falls back to a normal gallery card.
        switch (viewType) {
            case ITEM:
               v  = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(v);
            case LOADING:
                 v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(v);

            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(v);

        }
    }

    // Set on click listener to the adapter
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder Search is fetched for the footer too, but the LOADING case binds
        // nothing.
        final Search gallery = data.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder myHolder = (MyViewHolder) holder;

                // The star setup runs on every bind because holders are recycled; setLiked
                // restores the star from the model so a reused holder does not keep the previous
                // row's state.
                myHolder.starButton.setIconSizeDp(30);
                myHolder.starButton.setIcon(IconType.Star);
                myHolder.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
                myHolder.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
                myHolder.starButton.setCircleStartColorRes(R.color.colorAccent);
                myHolder.starButton.setCircleEndColorRes(R.color.yellow);
                myHolder.starButton.setExplodingDotColorsRes(R.color.yellow, R.color.pink_bratatia);
                myHolder.starButton.setAnimationScaleFactor(2);
                myHolder.starButton.setLiked(gallery.isStarredByCaller());

                // A new random border is picked on each bind, so a row's border can change when it
                // is rebound.
                myHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, Utils.getRandomBorder()));
                myHolder.txtTitle.setText(gallery.getTitle());
                myHolder.mProgress.setVisibility(View.GONE);

                //loading thumbnail image using Glide library
                Glide.with(context).load(gallery.getThumbnailUrl()).centerCrop().placeholder(R.drawable.leader_profile)
                        .error(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(myHolder.imgGallery);

                break;
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
        void onStarClcik(int position, Boolean isChecked);
    }

    /**
     * Appends at the end and notifies only that one new index.
     */
    public void add(Search gallery) {
        data.add(gallery);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Each element is inserted and notified one at a time, through add.
     */
    public void addAll(List<Search> gallery) {
        for (Search category : gallery) {
            add(category);
        }
    }

    public void remove(Search gallery) {
        int position = data.indexOf(gallery);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes index 0 until nothing is left, notifying each removal. The flag is cleared
        // first, so the footer is removed like any other entry.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The flag is set before add so the inserted blank row binds as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Search());
    }

    /**
     * Does nothing when no footer is flagged; otherwise it clears the flag and drops the last
     * entry.
     */
    public void removeLoadingFooter() {
        if(isLoadingAdded) {
            isLoadingAdded = false;
            int position = data.size() - 1;
            // getItem returns null only when the list is empty, which skips the removal.
            Search item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public Search getItem(int position) {
        if (position >= 0 && position < data.size()) return data.get(position);
        return null;
    }

    /**
     * Builds a probe Search carrying only the id and finds the match through indexOf, so the
     * lookup relies on Search's equals. It returns null when nothing matches, since indexOf then
     * gives -1.
     */
    public Search getItemById(String id) {
        Search search = new Search();
        search.setId(id);
        int position = data.indexOf(search);
        if (position >= 0 && position < data.size()) return data.get(position);
        return null;
    }


}
