/*
 * Feeds a RecyclerView with two kinds of rows: gallery cards for ChallengesContent items and a
 * single progress row. The row type is not stored on the item. While isLoadingAdded is set,
 * getItemViewType treats the last position as the progress row, and addLoadingFooter and
 * removeLoadingFooter append and drop an empty placeholder item to fill that slot. Card holders
 * turn taps and star toggles into MyClickListener calls, setting the item's starred flag in the
 * shared data list first. addAll merges pages without repeating items, so the placeholder must be
 * removed before a page is merged.
 */
package com.bratatia.droidapp.ui.home.themedGalleries;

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
import com.bratatia.droidapp.entities.ChallengesContent;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ThemedGalleriesContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and the fragment's span
     * lookup both switch on these values.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    private LayoutInflater inflater;
    private MyClickListener myClickListener;
    private List<ChallengesContent> data;
    /**
     * True while the last element of data is the empty placeholder standing in for the progress
     * row.
     */
    private boolean isLoadingAdded = false;
    private Context context;

    public ThemedGalleriesContentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so later add, remove and clear calls change the caller's list.
     * A null list gives a count of 0, but the adding and removing methods need a non-null list.
     */
    public ThemedGalleriesContentAdapter(Context context, List<ChallengesContent> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than LOADING falls back to a card holder, so only LOADING gets the
        // progress layout.
        switch (viewType) {
            case ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(v);
            }
            case LOADING: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(v);
            }
        }
    }

    public void setOnItemClickListener(MyClickListener onItemClickListener) {
        this.myClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The item is read before the type check, the placeholder included; progress rows need no
        // binding beyond their layout.
        ChallengesContent m = data.get(pos);
        if (getItemViewType(pos) == ITEM) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final String title = m.getTitle();

            // Holders are recycled, so the star button is fully configured and its liked state is
            // reset from the item on every bind. Without this, a reused view would show another
            // item's star.
            myViewHolder.starButton.setIconSizeDp(30);
            myViewHolder.starButton.setIcon(IconType.Star);
            myViewHolder.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
            myViewHolder.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
            myViewHolder.starButton.setCircleStartColorRes(R.color.colorAccent);
            myViewHolder.starButton.setCircleEndColorRes(R.color.yellow);
            myViewHolder.starButton.setExplodingDotColorsRes(R.color.yellow, R.color.pink_bratatia);
            myViewHolder.starButton.setAnimationScaleFactor(2);
            myViewHolder.starButton.setLiked(m.isStarredByCaller());

            // A random border is picked again on each bind, so a card's border can change whenever
            // it is rebound.
            myViewHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, Utils.getRandomBorder()));
            myViewHolder.txtTitle.setText(title);

            myViewHolder.mProgress.setVisibility(View.GONE);

            // The same drawable serves as the placeholder while loading and as the fallback on
            // error. RESULT caches the center-cropped image rather than the source.
            Glide.with(context)
                    .load(m.getThumbnailUrl())
                    .centerCrop()
                    .placeholder(R.drawable.leader_profile)
                    .error(R.drawable.leader_profile)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .dontAnimate()
                    .into(myViewHolder.imgGallery);

        }
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 elements and the footer added, position 4 is LOADING and positions 0 to
        // 3 are ITEM; with the flag cleared, all five are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Both callbacks receive the holder's adapter position at the time of the event.
     */
    public interface MyClickListener {
        void onItemClick(final int position, final View v);

        void onStarClcik(final int position, Boolean aBoolean);
    }

    public void add(ChallengesContent m) {
        data.add(m);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<ChallengesContent> ms) {
        // merge while dropping duplicates and keeping order
        LinkedHashSet<ChallengesContent> set=new LinkedHashSet<>();
        // Which items count as duplicates is decided by ChallengesContent's equals and hashCode.
        // Existing items keep their slots, and new ones follow in page order.
        set.addAll(data);
        set.addAll(ms);
        data.clear();
        data.addAll(set);
        // The whole list is rebuilt, so a full refresh is signalled rather than a range insert.
        this.notifyDataSetChanged();
    }

    public void remove(ChallengesContent item) {
        int position = data.indexOf(item);
        // Items that are not in the list are ignored.
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes from the front one at a time, so each removal is announced with its own
        // notifyItemRemoved.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // The flag must be set together with the placeholder, because getItemViewType reads it to
        // treat the new last element as the progress row.
        isLoadingAdded = true;
        add(new ChallengesContent());
    }

    /**
     * Removes the last element whatever it is, so call it only while the placeholder is last. On
     * an empty list getItem(-1) returns null and nothing is removed.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = data.size() - 1;
        ChallengesContent item = getItem(position);

        if (item != null) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Bounds-checked lookup: out-of-range positions, including -1, give null instead of throwing.
     */
    public ChallengesContent getItem(int position) {
        if (position >= 0 && position < data.size())
            return data.get(position);
        else
            return null;
    }

    /**
     * Finds the item through indexOf with a probe that holds only the id, so a match depends on
     * ChallengesContent's equals accepting that probe. Returns null when nothing matches.
     */
    public ChallengesContent getItemById(String id) {
        ChallengesContent tmpItem = new ChallengesContent();
        tmpItem.setId(id);
        int position = data.indexOf(tmpItem);
        if (position >= 0 && position < data.size())
            return data.get(position);
        else
            return null;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {
        ImageView imgGallery;
        RelativeLayout rlRoot;
        TextView txtTitle;
        LikeButton starButton;
        ProgressBar mProgress;

        MyViewHolder(View v) {

            super(v);

            rlRoot = v.findViewById(R.id.rl_root);
            imgGallery = v.findViewById(R.id.img_gallery);
            starButton = v.findViewById(R.id.star_button);
            txtTitle = v.findViewById(R.id.txt_title);
            mProgress = v.findViewById(R.id.gallery_progress);

            v.setOnClickListener(this);
            starButton.setOnLikeListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) during layout changes, and the listener
            // receives it unchanged.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

        @Override
        public void liked(LikeButton likeButton) {
            // Any exception, including data.get failing on NO_POSITION, becomes a toast. A flag
            // set before the failure stays set.
            try {
                // A sound plays only when starring; unLiked stays silent.
                Utils.starSound(context);
                ChallengesContent m = data.get(getAdapterPosition());
                m.setStarredByCaller(true);
                myClickListener.onStarClcik(getAdapterPosition(), m.isStarredByCaller());
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                ChallengesContent m = data.get(getAdapterPosition());
                m.setStarredByCaller(false);
                myClickListener.onStarClcik(getAdapterPosition(), m.isStarredByCaller());
            } catch (Exception e) {
                Toast.makeText(context, "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
