/*
 * Binds a list of Follower objects to rows that show a name and a round profile picture, with an
 * optional trailing progress row while the next page loads. That progress row is a blank Follower
 * appended to the same list, together with the isLoadingAdded flag. getItemViewType treats the
 * last position as that row only while the flag is set, so every footer add must be paired with a
 * removal. Row taps reach the listener with the adapter position.
 */
package com.bratatia.droidapp.ui.home.followers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.Follower;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class FollowersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    private MyClickListener myClickListener;
    /**
     * Backing list; the two-argument constructor keeps the caller's list itself, so changes made
     * here are visible through the caller's reference.
     */
    private List<Follower> data;
    private LayoutInflater inflater;
    /**
     * True while the last element of data is the placeholder footer.
     */
    private boolean isLoadingAdded = false;

    public FollowersAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    public FollowersAdapter(Context context, List<Follower> followerList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = followerList;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewholder = null;
        View view;
        // Any unknown view type falls back to the follower row layout.
        switch (viewType) {
            case ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_child_list_itemview, parent, false);
                viewholder = new MyViewHolder(view);
                break;
            case LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewholder = new LoadingVH(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_child_list_itemview, parent, false);
                viewholder = new MyViewHolder(view);
                break;
        }

        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is a real element of data, so it is fetched like any row; the LOADING case
        // then leaves its progress view as inflated.
        Follower follower = data.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                MyViewHolder itemHolder = (MyViewHolder) holder;
                if (follower.getFullName() != null)
                    itemHolder.txtFollowingChildName.setText(follower.getFullName());
                else
                    itemHolder.txtFollowingChildName.setText(context.getString(R.string.lbl_anonymous_user));

                // Glide shows the blank profile drawable until the picture loads and disk-caches
                // the transformed result rather than the source image.
                Glide.with(context)
                        .load(follower.getProfilePic())
                        .centerCrop()
                        .placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(itemHolder.imgFollowing);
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
        // Example: with three followers and a footer, data holds four elements and only position 3
        // is LOADING; without the flag, every position is ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public Follower getItem(int position) {
        // Returns null instead of throwing for a position outside the list, including -1.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }
    /*
    Helpers - Pagination
   _________________________________________________________________________________________________
    */

    public void add(Follower follower) {
        data.add(follower);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<Follower> followerList) {
        // Merging through a LinkedHashSet drops entries that equal one already present, judged by
        // Follower's equals and hashCode. It keeps first-seen order with old items first. The
        // whole list is then refreshed, because positions may not match a simple insert.
        LinkedHashSet<Follower> linkedhashset = new LinkedHashSet<>();
        linkedhashset.addAll(data);
        linkedhashset.addAll(followerList);
        data.clear();
        data.addAll(linkedhashset);
        notifyDataSetChanged();
    }

    public void remove(Follower n) {
        // indexOf finds the first element equal to n; if none is found, nothing happens.
        int position = data.indexOf(n);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is reset first because the footer element is removed with the rest, one
        // notified removal at a time from the front.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The blank Follower must stay the last element, so nothing else should be added until
     * removeLoadingFooter runs.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Follower());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            // This relies on the footer still being the last element; on an empty list getItem
            // returns null and nothing is removed.
            int position = data.size() - 1;
            Follower item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

/*
    Interface - get click listener
    _________________________________________________________________________________________________
 */

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /*
    View Holder
   _________________________________________________________________________________________________
*/
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtFollowingChildName;
        ImageView imgFollowing;

        MyViewHolder(View v) {
            super(v);
            txtFollowingChildName = v.findViewById(R.id.txt_following_child_name);
            imgFollowing = (CircleImageView) v.findViewById(R.id.img_following);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be -1 for a row that is no longer bound, which the fragment's
            // null check on getItem handles. setOnItemClickListener has to be called before any
            // tap, since the listener is used without a null check.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View v) {
            super(v);
        }
    }
}
