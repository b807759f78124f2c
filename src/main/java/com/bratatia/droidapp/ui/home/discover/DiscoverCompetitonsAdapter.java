/*
 * Feeds a paged list of Competitions into a RecyclerView, showing each entry's name and landscape
 * picture, and a progress row at the end while a page is loading. The loading row is a blank
 * Competitions object appended to the same list and marked by isLoadingAdded. While that flag is
 * set, getItemViewType turns the last position into LOADING. addLoadingFooter appends the blank
 * entry and removeLoadingFooter drops the last entry again. addAll merges a page into the list and
 * clear empties it. Taps are passed by adapter position to the registered MyClickListener.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v7.widget.CardView;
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
import com.bratatia.droidapp.entities.Competitions;
import com.bratatia.droidapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DiscoverCompetitonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<Competitions> data;
    private Context context;
    private MyClickListener myClickListener;
    private int width =0;

    public DiscoverCompetitonsAdapter(Context context, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        this.width = width;
    }

    public DiscoverCompetitonsAdapter(Context context, List<Competitions> data, int width) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A copy is taken, so add, addAll and clear change the adapter's own ArrayList rather than
        // the caller's; a null argument gives an empty list.
        this.data = data == null ? new ArrayList<Competitions>() : new ArrayList<>(data);
        this.width = width;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM:
                // Rows are inflated from the parent's context rather than the stored inflater, and
                // any unknown view type falls back to the normal competition row.
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_competitions_itemview, parent, false);
                viewHolder = new MyViewHolder(viewItem);
                break;
            case LOADING:
                View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(viewLoading);
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_competitions_itemview, parent, false);
                viewHolder = new MyViewHolder(view);
                break;
        }

        return viewHolder;
    }

    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * True only while the last entry of data is the blank footer placeholder; getItemViewType and
     * removeLoadingFooter both rely on it.
     */
    private boolean isLoadingAdded = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Competitions mCurrent = data.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.txtCompetitionName.setText(Utils.fromHtml(mCurrent.getName()));

                // With centerCrop plus DiskCacheStrategy.RESULT, the cropped bitmap is what gets
                // cached. The same placeholder covers both the wait and a failed load.
                Glide.with(context).load(mCurrent.getLandscapePicUrl()).centerCrop()
                        .placeholder(R.drawable.feedimgplaceholder)
                        .error(R.drawable.feedimgplaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(myViewHolder.imgCompetition);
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
        // Only the last position can be LOADING. With four competitions plus the footer, size is
        // 5, so position 4 is LOADING and positions 0 to 3 are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Competitions mc) {
        data.add(mc);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<Competitions> mcs) {
        // A LinkedHashSet keeps current rows first and appends new ones in their given order. It
        // drops any new entry equal to one already present, as judged by the equals and hashCode
        // of Competitions. The whole list is then redrawn.
        LinkedHashSet<Competitions> s = new LinkedHashSet<>();
        s.addAll(data);
        s.addAll(mcs);
        data.clear();
        data.addAll(s);
        notifyDataSetChanged();
    }

    public void remove(Competitions r) {
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Removes the head one item at a time, so each removal is announced with
        // notifyItemRemoved. The flag is reset first, so a footer entry is removed as an ordinary
        // item.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The placeholder goes through add, so its insertion at the new last index is announced.
        add(new Competitions());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            // The footer is taken to be the last entry, so no other item may be appended between
            // addLoadingFooter and this call.
            int position = data.size() - 1;
            Competitions item = getItem(position);
            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }

    }

    public Competitions getItem(int position) {
        return data.get(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtCompetitionName;
        ImageView imgCompetition;
        RelativeLayout rlRoot;
        View rlSelect;
        CardView rootCard;

        MyViewHolder(View itemView) {
            super(itemView);
            txtCompetitionName = itemView.findViewById(R.id.txt_competition_name);
            imgCompetition = itemView.findViewById(R.id.img_competitions);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlSelect = itemView.findViewById(R.id.rl_select);
            rootCard = itemView.findViewById(R.id.root);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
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
