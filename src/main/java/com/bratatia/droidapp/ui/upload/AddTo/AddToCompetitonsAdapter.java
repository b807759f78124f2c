/*
 * Displays a pageable list of competitions with a selection overlay per row and an optional
 * trailing progress row. The row list and the position-keyed selection are kept in step. remove
 * updates both through Utils.removeSelectionAt, while add and addAll only append, so existing keys
 * stay valid. getSelectedItems turns selected positions into competition IDs. Callers bracket a
 * fetch with addLoadingFooter and removeLoadingFooter, then pass the results to addAll.
 */
package com.bratatia.droidapp.ui.upload.AddTo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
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
import java.util.Set;

/**
 * Lists Competitions for multi-selection. Selection is a SparseBooleanArray keyed by list
 * position; removing a row shifts the keys after it, while inserting rows leaves keys in place.
 */
public class AddToCompetitonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Competitions> data;
    private SparseBooleanArray selectedItems;
    private MyClickListener myClickListener;
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    private boolean isLoadingAdded = false;
    private int width = 0;


    public AddToCompetitonsAdapter(Context context, int w) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        selectedItems = new SparseBooleanArray();
        width = w;
    }

    public AddToCompetitonsAdapter(Context context, List<Competitions> data, int w) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<>();
        selectedItems = new SparseBooleanArray();
        width = w;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Unknown view types fall back to the normal row layout, as ITEM does.
        switch (viewType) {
            case ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_competitions_itemview, parent, false);
                @SuppressLint("ClickableViewAccessibility")
                MyViewHolder itemHolder = new MyViewHolder(v);
                return itemHolder;
            case LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(view);
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_competitions_itemview, parent, false);
                @SuppressLint("ClickableViewAccessibility")
                MyViewHolder defaultHolder = new MyViewHolder(defaultView);
                return defaultHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so the footer row also fetches its blank placeholder, which
        // the LOADING branch ignores.
        final Competitions competitions = data.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder mainHolder = (MyViewHolder) holder;
                int size = getItemCount();
                mainHolder.txtCompetitionName.setText(Utils.fromHtml(competitions.getName()));

                Glide.with(context).load(competitions.getLandscapePicUrl())
                        .centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.leader_profile)
                        .crossFade()
                        .dontAnimate()
                        .into(mainHolder.imgCompetition);

                // Set on every bind because a recycled holder keeps the overlay visibility from
                // the row it showed before.
                mainHolder.rlSelect.setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
                break;
            case LOADING:
                break;

        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    // While the loading footer is shown, the last row is the progress item.
    @Override
    public int getItemViewType(int position) {
        // Example: five competitions plus the footer give size 6, so position 5 is LOADING. With
        // an empty list the check compares against -1 and matches nothing.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Competitions r) {
        data.add(r);
        notifyItemInserted(data.size() - 1);
    }

    private void toggleSelection(int pos) {
        // Deleting the key rather than storing false keeps getSelectedItemCount equal to the
        // number of selected rows.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the adapter's own array, so changes the caller makes alter the selection directly,
     * with no redraw notice.
     */
    public SparseBooleanArray getSelectedItemsArray() {
        return selectedItems;
    }

    public void setSelectedItemsArray(SparseBooleanArray selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedItems() {
        ArrayList<String> obj = null;
        obj = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            // Keys come back in ascending order, so selected keys {0, 3} give the IDs of rows 0
            // and 3 in that order. A key past the end of data raises IndexOutOfBoundsException to
            // the caller.
            obj.add(data.get(selectedItems.keyAt(i)).getId());
        }

        return obj;
    }

    /**
     * The loading placeholder is left unselected when present.
     */
    public void selectAll() {
        // Example: five competitions plus the footer give size 6, so the loop marks indices 0 to 4
        // only.
        for (int i = 0; i < data.size() - (isLoadingAdded ? 1 : 0); i++) {
            selectedItems.put(i, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Only the selection state changes here. No redraw notice is sent, so rows on screen keep
     * their overlay until they are bound again.
     */
    public void unSelectAll() {
        for (int i = 0; i < data.size(); i++) {
            selectedItems.delete(i);
        }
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
            // Clicks on rl_root toggle this row's selection; clicks delivered to the row view
            // itself go to onClick and the external listener.
            rlRoot.setOnClickListener(view -> toggleSelection(getAdapterPosition()));
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setOnItemClickListener must have been called before a row click reaches here.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }


    }


    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public void addAll(List<Competitions> mc) {

        // LinkedHashSet drops duplicates by Competitions equality and keeps first-seen order.
        // Existing rows therefore keep their positions and their selection keys, and new rows are
        // appended: data [A, B] with mc [B, C] becomes [A, B, C].
        Set<Competitions> set = new LinkedHashSet();
        set.addAll(data);
        set.addAll(mc);

        data.clear();
        data.addAll(set);

        notifyDataSetChanged();
    }

    public void remove(Competitions r) {
        // indexOf finds the first equal element. The selection is adjusted for the removed
        // position before the notice, so rows rebound after it read the updated keys.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            Utils.removeSelectionAt(selectedItems, position);
            notifyItemRemoved(position);
        }
    }

    /**
     * This empties the list from the front with one removal notice per row; selections are dropped with their rows.
     */
    public void clear() {
        // Cleared first, so the placeholder is removed by the loop below as an ordinary row.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        // Set before add so that when the new last row is bound, getItemViewType already reports
        // LOADING.
        isLoadingAdded = true;
        add(new Competitions());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            // Expects the placeholder to be the last row. Unlike remove, this leaves selectedItems
            // untouched; selectAll never marks the footer's index.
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

    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }

}
