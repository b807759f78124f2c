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
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Comments of an artwork, oldest first. While a page is loading, the last row is a placeholder
 * comment drawn as a progress row.
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private final Context context;
    private final List<CommentMatch> data = new ArrayList<>();
    private MyClickListener myClickListener;
    private boolean isLoadingAdded = false;

    public CommentsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING) {
            return new LoadingVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false));
        }
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_itemview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != ITEM) {
            return;
        }
        CommentMatch comment = data.get(position);
        MyViewHolder itemHolder = (MyViewHolder) holder;
        itemHolder.txtComment.setText(comment.getData());
        itemHolder.txtTime.setText(comment.getDateCreated() == null ? "" : Utils.getFeedTimeString(comment.getDateCreated()));
        if (comment.getBy() != null && comment.getBy().getFullName() != null) {
            itemHolder.txtName.setText(comment.getBy().getFullName());
        } else {
            itemHolder.txtName.setText(context.getString(R.string.lbl_anonymous_user));
        }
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
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public CommentMatch getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    public void add(CommentMatch comment) {
        data.add(comment);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * The next page of newer comments goes below the ones shown.
     */
    public void addAll(List<CommentMatch> comments) {
        LinkedHashSet<CommentMatch> merged = new LinkedHashSet<>(data);
        merged.addAll(comments);
        data.clear();
        data.addAll(merged);
        notifyDataSetChanged();
    }

    public void remove(CommentMatch comment) {
        int position = data.indexOf(comment);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        data.clear();
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new CommentMatch());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;
            if (!data.isEmpty()) {
                data.remove(data.size() - 1);
                notifyItemRemoved(data.size());
            }
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);

        void onCommentorClick(int position, View v);

        void onMenuOptionClick(int position, View v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgCommenter;
        TextView txtName;
        TextView txtComment;
        TextView txtTime;
        ImageView imgMenu;

        MyViewHolder(View v) {
            super(v);
            imgCommenter = v.findViewById(R.id.img_commenter);
            txtName = v.findViewById(R.id.txt_commenter_name);
            txtComment = v.findViewById(R.id.txt_comment);
            txtTime = v.findViewById(R.id.txt_comment_time);
            imgMenu = v.findViewById(R.id.img_comment_menu);
            v.setOnClickListener(v1 -> myClickListener.onItemClick(getAdapterPosition(), v1));
            imgCommenter.setOnClickListener(v1 -> myClickListener.onCommentorClick(getAdapterPosition(), v1));
            txtName.setOnClickListener(v1 -> myClickListener.onCommentorClick(getAdapterPosition(), v1));
            imgMenu.setOnClickListener(v1 -> myClickListener.onMenuOptionClick(getAdapterPosition(), v1));
        }
    }

    private class LoadingVH extends RecyclerView.ViewHolder {
        LoadingVH(View v) {
            super(v);
        }
    }
}
