/*
 * Shows a list of UploadImage entries as image tiles in a RecyclerView, loading each image with
 * Glide and passing taps to a registered MyClickListener. Callers merge in new entries with addAll
 * and drop single ones with remove. Both edit the backing list in place and then notify the
 * RecyclerView so it rebinds the affected rows.
 */
package com.bratatia.droidapp.ui.home.profile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class UploadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "UploadingAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Backing list read by every bind and count. The two-argument constructor keeps the caller's
     * list itself, so later addAll or remove calls change that same list.
     */
    private List<UploadImage> data;

    private MyClickListener myClickListener;

    public UploadingAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = new ArrayList<>();
    }

    public UploadingAdapter(Context context, List<UploadImage> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.uploading_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UploadImage uploadImage = data.get(position);
        final MyViewHolder itemView = (MyViewHolder) holder;
        // The else branch cancels any pending Glide load on the view and blanks it, so a recycled
        // holder does not keep showing the previous row's image.
        if (uploadImage.getImage() != null) {
            Glide.with(context)
                    .load(uploadImage.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(itemView.imgArtists);
        } else {
            Glide.clear(itemView.imgArtists);
            itemView.imgArtists.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    public UploadImage getItem(int position) {
        if(!(position < 0 || position >= data.size())){
            return data.get(position);
        }
        return null;
    }

    public void addAll(List<UploadImage> results) {
        // New results go into the set first, so they end up ahead of the existing entries.
        // LinkedHashSet keeps insertion order and drops repeats by equals and hashCode. Example:
        // data [A, B] and results [C, A] give data [C, A, B].
        LinkedHashSet<UploadImage> entities = new LinkedHashSet<>();
        entities.addAll(results);
        entities.addAll(data);
        data.clear();
        data.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * indexOf finds the first equal entry. If none is found, nothing changes and no notification
     * is sent.
     */
    public void remove(UploadImage result) {
        int position = data.indexOf(result);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so the id follows the row rather than the item it holds.
        return i;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgArtists;

        MyViewHolder(View v) {
            super(v);
            imgArtists = v.findViewById(R.id.img_artists);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound at after earlier removals.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }

    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

}
