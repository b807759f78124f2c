/*
 * Binds followed accounts to RecyclerView rows and can append a blank trailing entry that is drawn
 * as a progress row while another page loads. The list given to the constructor is the one that
 * addAll, remove and the footer methods change, and isLoadingAdded marks whether its last entry is
 * that blank footer. Taps on a row or its unfollow button are passed, with the adapter position,
 * to a MyClickListener, which must be set through setOnItemClickListener before any row is tapped.
 */
package com.bratatia.droidapp.ui.home.followings;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.FollowingChilds;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FollowingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FollowingChilds> data;
    private static final int ITEM = 0;
    /**
     * View type for the trailing progress row, chosen by getItemViewType.
     */
    private static final int LOADING = 1;

    private Context context;

    /**
     * True exactly while the last element of data is the blank footer entry added by
     * addLoadingFooter.
     */
    private boolean isLoadingAdded = false;

    private MyClickListener myClickListener;

    public void setOnItemClickListener(MyClickListener myClickListenerCallback) {
        this.myClickListener = myClickListenerCallback;
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
        void onUnfollowClick(int position, View v);
    }

    public FollowingsAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public FollowingsAdapter(Context context, List<FollowingChilds> childs) {
        this.context = context;
        // The list is stored as given, so later changes go straight into the caller's list.
        this.data = childs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        switch (viewType) {
            case ITEM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.following_child_list_itemview, parent, false);
                viewHolder = new MyViewHolder(v);
                break;
            case LOADING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v);
                break;
            // Any unknown view type falls back to a normal row.
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.following_child_list_itemview, parent, false);
                viewHolder = new MyViewHolder(v);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position also holds a FollowingChilds, so this lookup succeeds, and the
        // LOADING case simply ignores the entry.
        FollowingChilds followingChilds = data.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // A null or empty name shows the anonymous-user label instead.
                if (followingChilds.getFullName() != null && !followingChilds.getFullName().isEmpty()) {
                    myViewHolder.txtFollowingChildName.setText(followingChilds.getFullName());
                }else{
                    myViewHolder.txtFollowingChildName.setText(context.getString(R.string.lbl_anonymous_user));
                }

                // The blank_profile placeholder stays visible until the picture loads.
                Glide.with(context)
                        .load(followingChilds.getProfilePic())
                        .centerCrop()
                        .placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(myViewHolder.imgFollowing);
                break;
            case LOADING:
//                Do nothing
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer. For example, with 20 accounts plus a footer,
        // size is 21, and position 20 is LOADING only while isLoadingAdded is true.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtFollowingChildName;
        ImageView imgFollowing;
        AppCompatButton btnUnfollow;

        MyViewHolder(View itemView) {
            super(itemView);
            txtFollowingChildName = itemView.findViewById(R.id.txt_following_child_name);
            imgFollowing = (CircleImageView) itemView.findViewById(R.id.img_following);
            btnUnfollow = itemView.findViewById(R.id.btn_unfollow);
            btnUnfollow.setOnClickListener((v)->{
                // getAdapterPosition can be -1 for a row no longer bound, so the listener has to
                // tolerate that value, as getItem does.
                myClickListener.onUnfollowClick(getAdapterPosition(), v);
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }


    public FollowingChilds getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        if(position >= 0 && position < data.size()){
            return data.get(position);
        }else {
            return null;
        }

    }


    public void add(FollowingChilds child) {
        data.add(child);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<FollowingChilds> childs) {
        // The LinkedHashSet keeps existing rows first, then new ones in arrival order, and drops
        // entries that FollowingChilds equality treats as duplicates. The whole list is then
        // rebuilt and redrawn.
        Set<FollowingChilds> set = new LinkedHashSet<>();
        set.addAll(data);
        set.addAll(childs);
        data.clear();
        data.addAll(set);
        notifyDataSetChanged();

    }

    public void remove(FollowingChilds city) {
        // The row is found by equality, and a missing item is ignored.
        int position = data.indexOf(city);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Rows are removed one at a time from the front, each with its own removal notification.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The footer is an empty FollowingChilds whose only purpose is to occupy the last
        // position.
        add(new FollowingChilds());
    }

    public void removeLoadingFooter() {
        // The check makes the call harmless when no footer is present, for example after a
        // first-page response.
        if(isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            FollowingChilds item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    private class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
