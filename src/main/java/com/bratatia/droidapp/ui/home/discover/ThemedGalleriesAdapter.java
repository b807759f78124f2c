/*
 * Lists Challenges as gallery cards with a title, a cover image and a randomly chosen border.
 * While isLoadingAdded is set, a blank Challenges entry appended to data stands for a progress
 * footer at the last position. Pages are merged through addAll, single rows arrive through add,
 * and clear empties the list row by row. Taps go to the MyClickListener only when one is
 * registered.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.Challenges;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ThemedGalleriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<Challenges> data;
    private Context context;
    private MyClickListener myClickListener;
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    private boolean isLoadingAdded = false;

    public ThemedGalleriesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
    }

    public ThemedGalleriesAdapter(Context context, List<Challenges> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Unlike the one-argument constructor, this keeps the caller's list by reference, so add,
        // addAll and clear modify that same list.
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM:
                // ITEM rows use challenges_itemview2, while an unknown view type falls back to
                // challenges_itemview.
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenges_itemview2, parent, false);
                viewHolder = new MyViewHolder(viewItem);
                break;
            case LOADING:
                View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(viewLoading);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.challenges_itemview, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
        }

        return viewHolder;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Challenges mCurrent = data.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                // The border comes from Utils.getRandomBorder on every bind, so a recycled or
                // rebound card may get a different border than before.
                myViewHolder.rlRoot.setBackground(ContextCompat.getDrawable(context, Utils.getRandomBorder()));
                myViewHolder.txtTitle.setText(mCurrent.getTitle());
                // Missing or failed cover images show leader_profile, and RESULT disk caching
                // stores the center-cropped result.
                Glide.with(context).load(mCurrent.getCoverImageUrl()).centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .error(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(myViewHolder.imgGallery);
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
        // Example: three challenges plus the footer give size 4, so only position 3 reports
        // LOADING; with the flag cleared, every position is ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Challenges mc) {
        data.add(mc);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<Challenges> mcs) {
        // Merges while keeping order: existing rows come first, then new ones not equal to any
        // already present. For example, [A, B] plus [B, C] becomes [A, B, C].
        LinkedHashSet<Challenges> s = new LinkedHashSet<>();
        s.addAll(data);
        s.addAll(mcs);
        data.clear();
        data.addAll(s);
        notifyDataSetChanged();
    }

    public void remove(Challenges r) {
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Clearing the flag before the loop means a pending footer entry is simply removed with
        // the rest.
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
        add(new Challenges());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            // Removes the last entry, which is the placeholder appended by addLoadingFooter as
            // long as nothing was added after it.
            int position = data.size() - 1;
            Challenges item = getItem(position);
            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }

    }

    /**
     * Throws for positions outside the list, including -1 when the list is empty.
     */
    public Challenges getItem(int position) {
        return data.get(position);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rlRoot;
        ImageView imgGallery;
        TextView txtTitle;

        MyViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            imgGallery = itemView.findViewById(R.id.img_gallery);
            txtTitle = itemView.findViewById(R.id.txt_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Unlike the holders of the other discover adapters, a tap with no listener registered
            // is ignored.
            if(myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), view);
            }

        }
    }

    private class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);

    }
}
