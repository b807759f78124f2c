/*
 * Shows leaderboard entries in a RecyclerView and passes row and follow-button taps to a
 * MyClickListener. Each row shows a rank, name, score, profile picture and a follow toggle, and
 * the first three positions get their own colours. While a page is loading, a blank
 * LeaderBoardResult is kept as the last entry of data and isLoadingAdded is set; getItemViewType
 * then reports that last index as LOADING, so it is drawn with the progress layout. The helper
 * methods keep data and the change notifications in step. The listener must be set before any row
 * is tapped, because the holders call it without a null check.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AllTimeLeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;

    /**
     * True only while the last entry in data is the placeholder appended by addLoadingFooter;
     * getItemViewType and removeLoadingFooter both depend on it.
     */
    private boolean isLoadingAdded = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The first constructor starts with an empty list. The second stores the caller's list
     * reference, so add, remove and clear change that same list.
     */
    private List<LeaderBoardResult> data;
    private MyClickListener myClickListener;


    public AllTimeLeaderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    public AllTimeLeaderAdapter(Context context, List<LeaderBoardResult> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setOnItemClickListener(MyClickListener itemClickListener) {
        this.myClickListener = itemClickListener;
    }

    /**
     * Inflates the progress layout for LOADING and the leaderboard row for ITEM; any other type
     * also gets the row layout and MyViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;

        RecyclerView.ViewHolder vh;
        switch (i) {
            case ITEM:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leaderboard_itemview, viewGroup, false);
                vh = new AllTimeLeaderAdapter.MyViewHolder(view);
                break;
            case LOADING:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_progress, viewGroup, false);
                vh = new AllTimeLeaderAdapter.LoadingVH(view);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leaderboard_itemview, viewGroup, false);
                vh = new AllTimeLeaderAdapter.MyViewHolder(view);
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Read before the type check, so for the footer row this is the blank placeholder, which
        // is not bound.
        LeaderBoardResult model = data.get(position);

        // Loaded from assets on every bind; it is the typeface used to draw the follow glyphs.
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        switch (getItemViewType(position)) {
            case ITEM:
                MyViewHolder holder = (MyViewHolder) viewHolder;
                // Positions 0, 1 and 2 each get their own colour set, and position 3 and beyond
                // share the sea-green set. Every branch sets all three backgrounds, so a recycled
                // holder never keeps another row's colours.
                if (position == 0) {
                    holder.rlRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_bratatia));
                    holder.pointsView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_sky_blue_points_button));
                    holder.imgStar.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_red_star));
                } else if (position == 1) {
                    holder.rlRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.orange_bratatia));
                    holder.pointsView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_purple_points_button));
                    holder.imgStar.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_blue_star));
                } else if (position == 2) {
                    holder.rlRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.red_bratatia));
                    holder.pointsView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_yellow_points_button));
                    holder.imgStar.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_green_star));
                } else {
                    holder.rlRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.sea_green_bratatia));
                    holder.pointsView.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_red_points_button));
                    holder.imgStar.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_blue_star));
                }

                // Rank comes from list order, not from the model: position 0 shows "1" and
                // position 9 shows "10".
                holder.txtLeaderRank.setText(String.valueOf(position + 1));
                holder.txtLeaderName.setText(model.getName());
                // A total score of exactly zero shows the "new" label instead of the number 0.
                if (model.getTotalScore() == 0) {
                    holder.pointsView.setText(context.getString(R.string.lbl_new));
                } else {
                    holder.pointsView.setText(String.valueOf(model.getTotalScore()));
                }

                /**
                 * Follow button set up
                 */
                holder.btnFollow.setTag(model.isFollowedByCaller());
                // The tag set just above holds the displayed follow state; the glyph, background
                // and text colour below all follow the same boolean.
                holder.btnFollow.setTypeface(iconFont);
                holder.btnFollow.setText(Utils.fromHtml(model.isFollowedByCaller() ? "&#xf235;" : "&#xf234;"));
                holder.btnFollow.setBackground(ContextCompat.getDrawable(context, model.isFollowedByCaller() ? R.drawable.bratatia_btn_style_gray : R.drawable.bratatia_btn_style_white));
                holder.btnFollow.setTextColor(ContextCompat.getColor(context, model.isFollowedByCaller() ? R.color.white : R.color.colorAccent));

                // A tap flips the tag to the opposite of the model's flag and restyles the button
                // at once, but the model flag is left unchanged here. The listener gets the
                // adapter position, the id, the type "CHILD" and the requested state (true means
                // follow). A row with a null id only shows a toast and sends nothing.
                holder.btnFollow.setOnClickListener(view -> {
                    if (model.getId() != null) {
                        holder.btnFollow.setTag(!model.isFollowedByCaller());
                        holder.btnFollow.setText(Utils.fromHtml(((boolean) view.getTag()) ? "&#xf235;" : "&#xf234;"));
                        holder.btnFollow.setBackground(ContextCompat.getDrawable(context, (boolean) view.getTag() ? R.drawable.bratatia_btn_style_gray : R.drawable.bratatia_btn_style_white));
                        holder.btnFollow.setTextColor(ContextCompat.getColor(context, ((boolean) view.getTag()) ? R.color.white : R.color.colorAccent));
                        myClickListener.onFollowClick(holder.getAdapterPosition(), model.getId(), "CHILD", !model.isFollowedByCaller());
                    } else {
                        Toast.makeText(context, "Oops something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }

                });

                // Loads the profile picture centre-cropped, with blank_profile shown until it is
                // ready, and caches the transformed result on disk.
                Glide.with(context)
                        .load(model.getProfilePic())
                        .centerCrop()
                        .placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(holder.imgLeader);
                break;

            // The footer's progress layout needs no binding.
            case LOADING:
//                Do nothing
                break;

        }

    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last index can be LOADING, and only while the flag is set; for example, 20
        // results plus a footer give size 21, so index 20 is LOADING.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Returns null for out-of-range positions instead of throwing, so callers such as the
     * fragment's follow callbacks can check a position that may have gone stale.
     */
    public LeaderBoardResult getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    // region Helpers
    public void add(LeaderBoardResult mc) {
        // Notifies only the newly appended last index.
        data.add(mc);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<LeaderBoardResult> mcList) {
        // Rebinds every row, not just the appended range.
        data.addAll(mcList);
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument, if any; when no entry matches, nothing
     * changes and nothing is notified.
     */
    public void remove(LeaderBoardResult city) {
        int position = data.indexOf(city);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes index 0 repeatedly through remove, so each
     * removal sends its own notification.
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
     * Sets the flag before appending the blank entry so that, when that entry is bound, its last
     * index already reports LOADING. Pair each call with removeLoadingFooter.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new LeaderBoardResult());
    }

    /**
     * Acts only when the flag is set, so a second call, or a call with no footer present, never
     * drops a real result from the end.
     */
    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            int position = data.size() - 1;
            LeaderBoardResult item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }
    // endregion

    public interface MyClickListener {
        void onItemClick(int position, View v);

        /**
         * action is true to request a follow and false to request an unfollow; followType is the
         * string supplied by the adapter.
         */
        void onFollowClick(int position, String userId, String followType, boolean action);
    }

    /**
     * View holder class
     */

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtLeaderRank;
        TextView txtLeaderName;
        ImageView imgLeader;
        Button btnFollow;
        RelativeLayout rlRoot;
        ImageView imgStar;
        TextView pointsView;

        /**
         * Finds the row's views once and registers the holder as the whole row's click handler.
         * img_leader must be a CircleImageView, or the cast throws a ClassCastException.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            txtLeaderRank = itemView.findViewById(R.id.txt_child_rank);
            txtLeaderName = itemView.findViewById(R.id.txt_leader_name);
            imgLeader = (CircleImageView) itemView.findViewById(R.id.img_leader);
            btnFollow = itemView.findViewById(R.id.btn_follow);
            rlRoot = itemView.findViewById(R.id.rl_root);
            imgStar = itemView.findViewById(R.id.img_star);
            pointsView = itemView.findViewById(R.id.view_points);
            itemView.setOnClickListener(this);
        }

        /**
         * Forwards the current adapter position, which can be NO_POSITION if the row is being
         * removed.
         */
        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Progress View Holder
     */
    private class LoadingVH extends RecyclerView.ViewHolder {

        /**
         * Has no views to find, since nothing is bound on the footer row.
         */
        LoadingVH(View itemView) {
            super(itemView);

        }

    }

}
