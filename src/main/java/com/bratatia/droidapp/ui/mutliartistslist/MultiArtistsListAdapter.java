/*
 * Feeds a RecyclerView with artist rows drawn from a list of Childs, plus an optional loading
 * footer. The footer is an empty Childs appended to the data while isLoadingAdded is true, and
 * getItemViewType gives the last position the LOADING type. Each row shows a name, a profile
 * picture loaded with Glide and a follow button whose glyph and background follow the item's
 * followed state. Row taps and follow taps go to a MyClickListener set by the host. A
 * SparseBooleanArray of selected positions sets the name colour and backs the selection helpers.
 */
package com.bratatia.droidapp.ui.mutliartistslist;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MultiArtistsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be set before any row or follow button is clicked, since both handlers call it without
     * a null check.
     */
    private MyClickListener myClickListener;
    private Context context;
    private List<Childs> data;
    private LayoutInflater inflater;

    /**
     * Keys are positions in data, not item ids, so a selection follows whatever item sits at that
     * position.
     */
    private SparseBooleanArray selectedItems;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last element of data is the placeholder footer.
     */
    private boolean isLoadingAdded = false;

    public MultiArtistsListAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Keeps the caller's list itself, so add, addAll and clear change that list.
     */
    public MultiArtistsListAdapter(Context context, List<Childs> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.selectedItems = new SparseBooleanArray();
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_artists_itemview, parent, false);
                return new MyViewHolder(v);
            case LOADING:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(v);
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_artists_itemview, parent, false);
                return new MyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This also runs for the footer position and returns the placeholder item, which the
        // LOADING branch ignores.
        final Childs childs = data.get(position);
        // The font asset supplies the follow button's glyphs.
        Typeface font = Typeface.createFromAsset(this.context.getAssets(), "fontawesome-webfont.ttf");
        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.txtChildName.setText(childs.getName());

                // Names at selected positions are drawn black and the rest gray. The button's tag,
                // glyph and background all come from isFollowedByCaller.
                Glide.with(MultiArtistsListAdapter.this.context)
                        .load(childs.getProfilePic())
                        .centerCrop()
                        .placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(myViewHolder.imgChild);

                 ((MyViewHolder) holder).txtChildName.setTextColor(ContextCompat.getColor(context, selectedItems.get(position, false) ? R.color.black : R.color.gray));

                ((MyViewHolder) holder).btnFollow.setTag(childs.isFollowedByCaller());

                ((MyViewHolder) holder).btnFollow.setTypeface(font);
                ((MyViewHolder) holder).btnFollow.setText(Utils.fromHtml(childs.isFollowedByCaller() ? "&#xf235;" : "&#xf234;"));
                ((MyViewHolder) holder).btnFollow.setBackground(ContextCompat.getDrawable(context, childs.isFollowedByCaller() ? R.drawable.bratatia_btn_style_gray : R.drawable.bratatia_btn_style));
                ((MyViewHolder) holder).btnFollow.setOnClickListener(v -> {
                    ((MyViewHolder) holder).btnFollow.setTag(!childs.isFollowedByCaller());
                    ((MyViewHolder) holder).btnFollow.setText(Utils.fromHtml((boolean) v.getTag() ? "&#xf235;" : "&#xf234;"));
                    ((MyViewHolder) holder).btnFollow.setBackground(ContextCompat.getDrawable(context, (boolean) v.getTag() ? R.drawable.bratatia_btn_style_gray : R.drawable.bratatia_btn_style));
                    // The tap flips the tag and redraws the button from it at once, but leaves the
                    // model unchanged; the host updates the model after the server confirms. For
                    // example, if the model is false, the tag becomes true, the followed glyph
                    // shows, and onFollowClick receives "CHILD" with isFollow true.
                    this.myClickListener.onFollowClick(holder.getAdapterPosition(), childs.getId(), "CHILD", !childs.isFollowedByCaller());
                });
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
        // With 61 elements and a footer added, position 60 is LOADING and positions 0 to 59 are
        // ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Flips the selection at pos and redraws only that row.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Selects the index that data.indexOf returns for the given object, but only when its name
     * equals one fixed value.
     */
    public void addInSparseArray(LeaderBoardResult childs) {
        if (childs.getName().equals("Alex Sample"))
            selectedItems.append(data.indexOf(childs), true);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItemsArray() {
        return selectedItems;
    }

    public void setSelectedItemsArray(SparseBooleanArray selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * Returns the names of the selected items in ascending position order.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(data.get(selectedItems.keyAt(i)).getName());
        }
        return items;
    }

    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        // Removes only keys 0 to size-1, leaving any selected keys beyond the current data.
        for (int i = 0; i < data.size(); i++) {
            selectedItems.delete(i);
        }
        notifyDataSetChanged();
    }

    /**
     * A tap anywhere on the row sends its current adapter position to the listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtChildName;
        ImageView imgChild;
        RelativeLayout rlRoot;
        Button btnFollow;

        MyViewHolder(View v) {
            super(v);
            txtChildName = v.findViewById(R.id.txt_child_name);
            imgChild = (CircleImageView) v.findViewById(R.id.img_child);
            btnFollow = v.findViewById(R.id.btn_follow);
            rlRoot = v.findViewById(R.id.rl_root);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View view);

        void onFollowClick(int position, String id, String type, boolean isFollow);
    }

    /* VIEW RELATED FUNCTION */
    public Childs getItem(int position) {
        // Returns null for any out-of-range position, including -1.
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        } else {
            return null;
        }
    }

    public void add(Childs r) {
        data.add(r);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<Childs> result) {
        // Merges the lists in order, existing items first and then new ones, dropping duplicates
        // as judged by the equals and hashCode of Childs. For example, [A,B] plus [B,C] gives
        // [A,B,C].
        Set<Childs> hs = new LinkedHashSet<>();
        hs.addAll(data);
        hs.addAll(result);
        data.clear();
        data.addAll(hs);
        notifyDataSetChanged();
    }

    public void remove(Childs r) {
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes items one at a time, each with its own removal notice, then starts a fresh
     * selection.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        selectedItems = new SparseBooleanArray();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // Sets the flag before add so that the new last position already reports the LOADING type
        // when it is inserted.
        isLoadingAdded = true;
        add(new Childs());
    }

    public void removeLoadingFooter() {
        // Removes the last element only while the flag says it is the footer, so a second call
        // does nothing.
        if (isLoadingAdded) {
            isLoadingAdded = false;
            int position = data.size() - 1;
            Childs result = getItem(position);

            if (result != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Holds the progress layout; it has no fields to bind.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
