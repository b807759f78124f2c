/*
 * Shows a list of Challenges for multi-selection in a RecyclerView, with a progress row at the end
 * while more rows load. All rows live in one list, and selection is a SparseBooleanArray keyed by
 * row position. onBindViewHolder reads that array to show the selected overlay, and
 * getSelectedItems turns it into challenge IDs. Paging callers call addLoadingFooter before a
 * fetch, then removeLoadingFooter, then addAll. The footer is a blank Challenges object at the end
 * of the list, recognised by isLoadingAdded together with its position.
 */
package com.bratatia.droidapp.ui.upload.AddTo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.Challenges;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AddToCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Challenges> data;
    /**
     * Keys are row positions. Only selected positions are stored, with true, so size() equals the
     * number of selected rows. Removing rows in this adapter does not move these keys.
     */
    private SparseBooleanArray selectedItems;
    private MyClickListener myClickListener;
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * True while the last element of data is the placeholder added by addLoadingFooter;
     * getItemViewType and removeLoadingFooter both depend on it.
     */
    private boolean isLoadingAdded = false;



    public AddToCollectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = new ArrayList<>();
        selectedItems = new SparseBooleanArray();
    }

    public AddToCollectionAdapter(Context context, List<Challenges> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is copied, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        this.data = data != null ? new ArrayList<>(data) : new ArrayList<>();
        selectedItems = new SparseBooleanArray();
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
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_collection_itemview, parent, false);
                @SuppressLint("ClickableViewAccessibility")
                MyViewHolder itemHolder = new MyViewHolder(v);
                return itemHolder;
            case LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(view);
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_collection_itemview, parent, false);
                @SuppressLint("ClickableViewAccessibility")
                MyViewHolder defaultHolder = new MyViewHolder(defaultView);
                return defaultHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the type check, so the footer row also fetches its blank placeholder; the
        // LOADING branch then binds nothing.
        final Challenges challenges = data.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                final MyViewHolder mainHolder = (MyViewHolder) holder;
                mainHolder.txtChallengeName.setText(challenges.getTitle());

                Glide.with(context).load(challenges.getCoverImageUrl())
                        .centerCrop()
                        .placeholder(R.drawable.leader_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.leader_profile)
                        .crossFade()
                        .dontAnimate()
                        .into(mainHolder.imgChallenge);

                // Set on every bind, not only when selected, because a recycled holder keeps the
                // visibility from the row it showed before.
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
        // Example: five challenges plus the footer give size 6, so position 5 is LOADING and
        // positions 0 to 4 are ITEM. With an empty list the check compares against -1 and matches
        // nothing.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(Challenges r) {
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

    /**
     * Keys are walked in the ascending order SparseBooleanArray keeps, so IDs come out in row
     * order. If a key lies past the end of data, the toast is shown and the IDs gathered before
     * that key are returned, because the list is created before the loop.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> obj = null;
        try {
            obj = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                obj.add(data.get(selectedItems.keyAt(i)).getId());
            }

        } catch (IndexOutOfBoundsException e) {
            Toast.makeText(context, "Oops something sent wrong, Please try again.", Toast.LENGTH_SHORT).show();
        }
        return obj;
    }

    /**
     * Marks every index in data, including the footer placeholder when one is present.
     */
    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            selectedItems.put(i, true);
        }

        notifyDataSetChanged();
    }

    /**
     * Only the selection state changes here. No redraw notice is sent, so rows already on screen
     * keep their overlay until they are bound again.
     */
    public void unSelectAll() {
        for (int i = 0; i < data.size(); i++) {
            selectedItems.delete(i);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtChallengeName;
        ImageView imgChallenge;
        RelativeLayout rlRoot, rlSelect;

        MyViewHolder(View itemView) {
            super(itemView);
            txtChallengeName = itemView.findViewById(R.id.txt_title);
            imgChallenge = itemView.findViewById(R.id.img_challenge);
            rlRoot = itemView.findViewById(R.id.rl_root);
            rlSelect = itemView.findViewById(R.id.rl_select);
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

    public void addAll(List<Challenges> mc) {

        // LinkedHashSet drops duplicates by Challenges equality and keeps first-seen order, so
        // existing rows stay where they are and only new ones are appended. For example, data [A,
        // B] with mc [B, C] becomes [A, B, C].
        Set<Challenges> set = new LinkedHashSet();
        set.addAll(data);
        set.addAll(mc);

        data.clear();
        data.addAll(set);

        notifyDataSetChanged();
    }

    public void remove(Challenges r) {
        // indexOf uses equals and finds the first match. An item not in the list leaves both the
        // list and the view unchanged, and selection keys are not adjusted.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        isLoadingAdded = false;
        // Each pass removes index 0, which is the first match for getItem(0), so the loop ends
        // after exactly one removal and one notice per row. Selections are kept; clearSelections
        // resets them.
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
        add(new Challenges());
    }

    public void removeLoadingFooter() {
        if (isLoadingAdded) {
            isLoadingAdded = false;

            // Expects the placeholder to be the last row. The flag is cleared before the removal,
            // so the remaining rows are all typed as ITEM.
            int position = data.size() - 1;
            Challenges item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public Challenges getItem(int position) {
        return data.get(position);
    }

    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }


}
