/*
 * Feeds a RecyclerView grid of competition entries, each shown as a thumbnail, title and star
 * toggle, with an optional progress row at the end while another page loads. Entries live in one
 * mutable list. The loading row is a blank CompetitionContent appended to that list, and the
 * isLoadingAdded flag makes the last position report the LOADING view type. Taps and star toggles
 * in a row update the entry's starred state and are forwarded to a MyClickListener that the owner
 * sets. The helper methods change the list and send the matching change notifications.
 */
package com.bratatia.droidapp.ui.home.competition;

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
import com.bratatia.droidapp.entities.CompetitionContent;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CompetionContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list. The two-argument constructor keeps the caller's list object itself, so changes
     * made through either reference are seen by both.
     */
    private List<CompetitionContent> data;
    private Context context;
    private LayoutInflater inflater;
    private MyClickListener myClickListener;
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * While true, the last element of data is the blank footer placeholder rather than real
     * content. addLoadingFooter sets it, and removeLoadingFooter and clear reset it.
     */
    private boolean isLoadingAdded = false;


    public CompetionContentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }


    public CompetionContentAdapter(Context context, List<CompetitionContent> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown view type falls back to the normal content row.
        switch (viewType) {
            case ITEM:
                View galleryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(galleryView);
            case LOADING:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(itemView);
            default:
                View galleryViews = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_content_itemview, parent, false);
                return new MyViewHolder(galleryViews);
        }
    }


    public void setOnItemClickListener(MyClickListener clickListener) {
        this.myClickListener = clickListener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Fetched before the type check, so at the footer position this is the blank placeholder,
        // which the switch then ignores.
        CompetitionContent competitionContent = data.get(position);

        switch (getItemViewType(position)){
            case ITEM:

                MyViewHolder  mHolder = (MyViewHolder)holder;
                // The star button is fully reconfigured on every bind because holders are
                // recycled. Its liked state comes from the entry, so a recycled row never keeps
                // the previous entry's star.
                mHolder.starButton.setIconSizeDp(30);
                mHolder.starButton.setIcon(IconType.Star);
                mHolder.starButton.setUnlikeDrawableRes(R.drawable.ic_star_border_golden);
                mHolder.starButton.setLikeDrawableRes(R.drawable.ic_star_golden);
                mHolder.starButton.setCircleStartColorRes(R.color.colorAccent);
                mHolder.starButton.setCircleEndColorRes(R.color.yellow);
                mHolder.starButton.setExplodingDotColorsRes(R.color.yellow, R.color.pink_bratatia);

                mHolder.starButton.setAnimationScaleFactor(2f);

                mHolder.starButton.setLiked(competitionContent.isStarredByCaller());

                // A random border drawable is chosen on each bind, so a row's border can change
                // when it scrolls back into view.
                mHolder.rlRoot.setBackground(ContextCompat.getDrawable(context,  Utils.getRandomBorder()));

                mHolder.txtTitle.setText(competitionContent.getTitle());

                mHolder.mProgress.setVisibility(View.GONE);

                //setting gallery image
                Glide.with(context)
                        .load(competitionContent.getThumbnailUrl())
                        .centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .error(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(mHolder.imgGallery);

                break;
        }
    }


    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is set. For
        // example, with 9 entries plus the footer (size 10), position 9 is LOADING and positions
        // 0–8 are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    private class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, OnLikeListener {

        RelativeLayout rlRoot;
        ImageView imgGallery;
        TextView txtTitle;
        LikeButton starButton;
        ProgressBar mProgress;

        MyViewHolder(View view) {
            super(view);

            rlRoot = view.findViewById(R.id.rl_root);
            imgGallery = view.findViewById(R.id.img_gallery);
            txtTitle = view.findViewById(R.id.txt_title);
            starButton = view.findViewById(R.id.star_button);
            mProgress = view.findViewById(R.id.gallery_progress);

            view.setOnClickListener(this);
            starButton.setOnLikeListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes the holder's current adapter position, which the fragment resolves through
            // getItem.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }


        @Override
        public void liked(LikeButton likeButton) {
            // Plays the star sound, marks the entry starred in the list and then reports the new
            // state. If the holder has no valid position, getAdapterPosition gives -1, data.get
            // throws and a toast is shown instead.
            try{
                Utils.starSound(context);
                CompetitionContent competitionContent = data.get(getAdapterPosition());
                competitionContent.setStarredByCaller(true);
                myClickListener.onStarClcik(getAdapterPosition(), competitionContent.isStarredByCaller());
            }catch (Exception e){
                Toast.makeText(context,
                        "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try{
                // Same as liked but without the sound: the entry is marked unstarred before the
                // listener is told.
                CompetitionContent competitionContent = data.get(getAdapterPosition());
                competitionContent.setStarredByCaller(false);
                myClickListener.onStarClcik(getAdapterPosition(), competitionContent.isStarredByCaller());
            }catch (Exception e){
                Toast.makeText(context,
                        "Oops! something went wrong, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Implemented by the owner. onItemClick receives row taps, and onStarClcik receives the star
     * state after the entry has already been updated.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
        void onStarClcik(int position, Boolean starred);
    }


    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(CompetitionContent mc) {
        data.add(mc);
        // Notifies only the new last position, so appending does not redraw existing rows.
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<CompetitionContent> mcList) {
        // Merges through an insertion-ordered set, so duplicates as judged by CompetitionContent
        // equals/hashCode are dropped. Existing entries keep their place and object, and only
        // unseen incoming ones are appended; for example, [A,B] plus [B,C] gives [A,B,C]. The
        // whole list is then reported as changed.
        LinkedHashSet<CompetitionContent> idSet = new LinkedHashSet<>();
        idSet.addAll(data);
        idSet.addAll(mcList);
        data.clear();
        data.addAll(idSet);
        notifyDataSetChanged();
    }

    public void remove(CompetitionContent mc) {
        // Finds the entry with equals. If nothing matches, the call changes nothing.
        int position = data.indexOf(mc);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first, so while items are removed getItemViewType no longer treats the
        // last position as the footer.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            // Removes entries from the front one at a time, sending a removal notification for
            // each.
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is a blank entry appended to data, so adding it raises getItemCount by one.
        add(new CompetitionContent());
    }

    public void removeLoadingFooter() {
        // Does nothing unless a footer was added. The null check covers an empty list, where index
        // size-1 is -1.
        if (isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            CompetitionContent item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public CompetitionContent getItem(int position) {
        // Returns null instead of throwing for positions outside the list, including the -1 of a
        // holder with no position.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    public CompetitionContent getItemById(String mid) {
        // Builds a probe that holds only the id and searches with indexOf. A match is found only
        // when CompetitionContent.equals counts this probe as equal to a stored entry; otherwise
        // the method returns null.
        CompetitionContent competitionContent = new CompetitionContent();
        competitionContent.setId(mid);
        int position = data.indexOf(competitionContent);
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        } else {
            return null;
        }
    }

}
