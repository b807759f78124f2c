/*
 * Feeds comment rows to a RecyclerView, plus an optional trailing progress row. The data list
 * holds the comments and, while isLoadingAdded is true, an empty CommentMatch appended at its end.
 * getItemViewType marks only that last slot as LOADING, and onBindViewHolder leaves it unbound.
 * Paging callers add pages with addAll and wrap each load in addLoadingFooter and
 * removeLoadingFooter. Taps inside a row go to the MyClickListener set beforehand.
 */
package com.bratatia.droidapp.ui.imagedetail;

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
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of an artwork. While a page is loading, the last row is a placeholder CommentMatch
 * drawn as a progress row.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: ITEM for a comment row, LOADING for the progress row.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Context context;
    private MyClickListener myClickListener;
    private List<CommentMatch> data;
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear. While it is true, the
     * last list entry is the placeholder, not a real comment.
     */
    private boolean isLoadingAdded = false;

    public CommentsAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            return new LoadingVH(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comments_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder has no author or text, so nothing is bound to the progress row.
        if (getItemViewType(position) == LOADING) {
            return;
        }
        CommentMatch comment = data.get(position);
        MyViewHolder itemHolder = (MyViewHolder) holder;
        // A missing author or name shows the anonymous-user label.
        if (comment.getBy() != null && comment.getBy().getFullName() != null)
            itemHolder.txtCommenterName.setText(comment.getBy().getFullName());
        else
            itemHolder.txtCommenterName.setText(context.getString(R.string.lbl_anonymous_user));
        itemHolder.txtComment.setText(comment.getData());
        itemHolder.txtCommentTime.setText(Utils.getFeedTimeString(comment.getDateCreated()));

        // With no author, null is loaded and the blank profile picture stays.
        // DiskCacheStrategy.RESULT caches the cropped image, and dontAnimate stops recycled rows
        // from fading in.
        Glide.with(context)
                .load(comment.getBy() == null ? null : comment.getBy().getProfilePic())
                .centerCrop()
                .placeholder(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(itemHolder.imgCommenter);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three entries and a footer added, only position 2 is LOADING. Once
        // removeLoadingFooter has run, every position is ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Returns null for out-of-range positions instead of throwing.
     */
    public CommentMatch getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }
    /*
    Helpers - Pagination
   _________________________________________________________________________________________________
    */

    public void add(CommentMatch comment) {
        data.add(comment);
        // Only the new last position is announced, so existing rows are not rebound.
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<CommentMatch> comments) {
        data.addAll(comments);
        // Rebinds every row instead of announcing the inserted range.
        notifyDataSetChanged();
    }

    public void remove(CommentMatch comment) {
        // indexOf finds the first entry equal to the given comment. A comment not in the list
        // changes nothing.
        int position = data.indexOf(comment);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is dropped first, so the loop treats the placeholder as an ordinary entry and
        // removes it with the rest, sending one notifyItemRemoved per entry.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new CommentMatch());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            // The footer is taken to be the last entry, where addLoadingFooter appended it.
            // getItem returns null for an empty list, which skips the removal.
            int position = data.size() - 1;
            CommentMatch item = getItem(position);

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

        void onCommentorClick(int position, View v);

        void onMenuOptionClick(int position, View v);
    }

    /*
    View Holder
   _________________________________________________________________________________________________
*/
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgCommenter;
        TextView txtCommenterName;
        TextView txtComment;
        TextView txtCommentTime;
        TextView txtCommentMenu;

        MyViewHolder(View v) {
            super(v);
            imgCommenter = (CircleImageView) v.findViewById(R.id.img_commenter);
            txtCommenterName = v.findViewById(R.id.txt_commenter_name);
            txtComment = v.findViewById(R.id.txt_comment);
            txtCommentTime = v.findViewById(R.id.txt_comment_time);
            txtCommentMenu = v.findViewById(R.id.txt_comment_menu);
            // The whole row and three of its children share this holder as click listener; onClick
            // tells them apart by identity.
            v.setOnClickListener(this);
            imgCommenter.setOnClickListener(this);
            txtCommenterName.setOnClickListener(this);
            txtCommentMenu.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The picture and the name both count as the commenter. The listener is called without
            // a null check, so it must be set before any tap. getAdapterPosition can be
            // NO_POSITION (-1) while a row is being removed.
            if (v == imgCommenter || v == txtCommenterName) {
                myClickListener.onCommentorClick(getAdapterPosition(), v);
            } else if (v == txtCommentMenu) {
                myClickListener.onMenuOptionClick(getAdapterPosition(), v);
            } else {
                myClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    /**
     * Holds the progress row, which has no views to bind.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View v) {
            super(v);
        }
    }
}
