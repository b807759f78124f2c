/*
 * Backs a RecyclerView in which children are ticked from a list, with the tick count capped by the
 * remote config value school_select_child_max_limit. Ticks live in selectedItems, keyed by row
 * position, while selected holds children given to the constructor. addAll ticks any of those
 * children that appear among the rows, and getSelectItemsList merges both sets into the result. A
 * tap goes from MyViewHolder.onClick into toggleSelection, which updates the ticks and redraws the
 * row before the registered MyClickListener is told. While isLoadingAdded is set, the last element
 * of data is a blank Childs drawn as a progress row.
 */
package com.bratatia.droidapp.ui.selectchild.multichildselect;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.entity.Childs;
import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;
import com.bratatia.droidapp.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectMultipleChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Keys are row positions in data, and a key's presence means the row is ticked; a ticked row
     * has a black name and an accent-coloured icon.
     */
    private SparseBooleanArray selectedItems;
    private List<Childs> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private MyClickListener myClickListener;

    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * getSelectItemsList reports these children even when they are not among the rows, and a
     * deselecting tap on one removes it from this list.
     */
    private List<Childs> selected = new ArrayList<>();
    /**
     * When true, the last row is the placeholder from addLoadingFooter, and getItemViewType
     * reports that row as LOADING.
     */
    private boolean isLoadingAdded = false;

    /**
     * The school_select_child_max_limit string is parsed as the tick limit on each use, so it must
     * hold a decimal integer; otherwise Integer.parseInt throws NumberFormatException.
     */
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public SelectMultipleChildAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
    }

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Keeps the given list itself as data, so add, addAll, remove and clear change the caller's
     * list.
     */
    public SelectMultipleChildAdapter(Context context, List<Childs> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.selectedItems = new SparseBooleanArray();
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;

    }

    /**
     * Works as the two-argument constructor and also stores the preselected children; their
     * positions are ticked only once addAll runs.
     */
    public SelectMultipleChildAdapter(Context context, List<Childs> data, List<Childs> selected) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.selected = selected;
        this.selectedItems = new SparseBooleanArray();
        mFirebaseRemoteConfig = BratatiaApplication.getInstance().mFirebaseRemoteConfig;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v1;
        switch (viewType) {
            case ITEM:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectchild_itemview, parent, false);
                viewHolder = new MyViewHolder(v1);
                break;
            case LOADING:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v1);
                break;
            // Unknown view types fall back to the ordinary child row.
            default:
                v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectchild_itemview, parent, false);
                viewHolder = new MyViewHolder(v1);
                break;
        }
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Childs child = data.get(position);
        // The font is loaded from assets on every bind and applied to the select icon.
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");

        switch (getItemViewType(position)) {
            case ITEM:
                MyViewHolder myViewHolder = (MyViewHolder) holder;

                myViewHolder.txtChildName.setText(child.getName());


                myViewHolder.txtSelectIcon.setTypeface(iconFont);

                Glide.with(context)
                        .load(child.getProfilePic())
                        .centerCrop()
                        .placeholder(R.drawable.blank_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .crossFade()
                        .dontAnimate()
                        .into(myViewHolder.imgChild);



                myViewHolder.txtChildName.setMaxLines(1);
                // Selection keys are positions, not ids. Inserting rows above a selected row does
                // not move its key; removing one does.
                myViewHolder.txtChildName.setTextColor(selectedItems.get(position,false)?ContextCompat.getColor(context,R.color.black):ContextCompat.getColor(context,R.color.gray));

                // Example: with key 2 present, row 2 shows a black name and an accent icon, and
                // every other row shows gray.
                myViewHolder.txtSelectIcon.setTextColor(selectedItems.get(position,false)?ContextCompat.getColor(context,R.color.colorAccent):ContextCompat.getColor(context,R.color.gray));
                myViewHolder.txtSelectIcon.setVisibility(View.VISIBLE);

                break;

            case LOADING:
                break;
        }


    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with five rows and isLoadingAdded set, only position 4 is LOADING; with the
        // flag clear, all five rows are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtSelectIcon, txtChildName;

        RelativeLayout rlRoot;
        ImageView imgChild;

        MyViewHolder(View itemView) {
            super(itemView);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            // The img_child view must be a CircleImageView in the layout, or this cast throws
            // ClassCastException.
            imgChild = (CircleImageView) itemView.findViewById(R.id.img_child);
            txtSelectIcon = itemView.findViewById(R.id.txt_select_icon);
            rlRoot = itemView.findViewById(R.id.rl_root);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // RecyclerView.NO_POSITION is reported while the row is being removed or is not yet
            // laid out, so such taps are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Ticking comes first, so the listener sees the updated selectedItems. The listener is
            // called without a null check, so setOnItemClickListener must run before any tap.
            toggleSelection(getAdapterPosition());

            myClickListener.onItemClick(getAdapterPosition(), v);
        }


    }


    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }

    }

    /**
     * Deselecting drops the key and also removes the row's child from selected. Selecting adds the
     * key only while fewer keys than the limit are set. Example: with limit 3 and keys 0, 4 and 7
     * set, tapping row 9 shows a toast and leaves the keys unchanged, while tapping row 4 removes
     * its key.
     */
    private void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)==true) {
            Childs item1 = data.get(pos);
            if(selected.contains(item1)){
                selected.remove(item1);
            }
            selectedItems.delete(pos);
        } else {
            // Only position keys are counted, so preselected children that are not among the rows
            // do not use up the limit.
            if (selectedItems.size() < Integer.parseInt(mFirebaseRemoteConfig.getString("school_select_child_max_limit")))
                selectedItems.put(pos, true);
            else {
                Toast.makeText(context, String.format("You can't select more then %s", mFirebaseRemoteConfig.getString("school_select_child_max_limit")), Toast.LENGTH_LONG).show();
            }
        }
        // This runs even when the limit blocked the tick, in which case it only rebinds the row.
        notifyItemChanged(pos);
    }

    /**
     * SparseBooleanArray.append is tuned for keys larger than every existing key. The key used is
     * the index of the first element of data that equals item.
     */
    public void addInSparseArray(LeaderBoardResult item) {
        selectedItems.append(data.indexOf(item), true);
    }

    /**
     * Only the position keys are cleared, so children in selected are still returned by
     * getSelectItemsList.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the adapter's own array, so any change the caller makes shows on the rows after the
     * next rebind.
     */
    public SparseBooleanArray getSelectedItemsArray() {
        return selectedItems;
    }

    /**
     * Every key in the new array must be a position inside data, because getSelectedItems and
     * getSelectItemsList look each one up.
     */
    public void setSelectedItemsArray(SparseBooleanArray selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * Ids come out in ascending position order, since SparseBooleanArray keeps its keys sorted.
     * Preselected children that are not among the rows are left out.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
                items.add(data.get(selectedItems.keyAt(i)).getId());

        }
        return items;
    }

    public void selectAll() {
        // Only the first min(row count, limit) rows are considered, and rows with a null id are
        // skipped. Example: 10 rows, limit 4 and a null id at row 1 tick rows 0, 2 and 3.
        for (int i = 0; i < Math.min(data.size(),Integer.parseInt(mFirebaseRemoteConfig.getString("school_select_child_max_limit"))); i++) {
            Childs child = data.get(i);

            if (child.getId()!=null) {
                selectedItems.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Ticked rows come first, in position order, followed by preselected children not already
     * listed. LinkedHashSet keeps that order and drops duplicates using Childs.equals and
     * hashCode.
     */
    public ArrayList<Childs> getSelectItemsList() {
        ArrayList<Childs> selectedChildList = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
                selectedChildList.add(data.get(selectedItems.keyAt(i)));

        }
        Set<Childs> selectedSet = new LinkedHashSet<>();

        selectedSet.addAll(selectedChildList);
        selectedSet.addAll(selected);


        selectedChildList = new ArrayList<>(selectedSet);
        return selectedChildList;
    }


    public void unSelectAll() {
        // As a deselecting tap does, the shown preselected children leave selected too.
        selected.removeAll(data);
        // Preselected children that are not among the rows stay in selected, so getSelectItemsList
        // still reports them.
        selectedItems.clear();
        notifyDataSetChanged();
    }


    /**
     * An out-of-range position returns null instead of throwing, and removeLoadingFooter checks
     * for that null.
     */
    public Childs getItem(int position) {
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

    /**
     * Rows already present keep their positions, and a new child equal to an existing one is
     * dropped. Each preselected child found among the rows then gets its position ticked. Example:
     * data [A, B], moveResults [B, C] and selected [C] give rows [A, B, C] with key 2 set.
     */
    public void addAll(List<Childs> moveResults) {

        Set<Childs> merged = new LinkedHashSet<>();
        merged.addAll(data);
        merged.addAll(moveResults);
        data.clear();
        data.addAll(merged);

        for(int i=0; i<selected.size();i++){
            Childs item = selected.get(i);
            if(data.contains(item)){
                selectedItems.put(data.indexOf(item),true);
            }
        }


        notifyDataSetChanged();
    }

    /**
     * The row leaves data, and selectedItems keys after it are shifted down by one.
     */
    public void remove(Childs r) {
        // indexOf matches with equals, so the first equal row is the one removed, and a child not
        // found is ignored.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            Utils.removeSelectionAt(selectedItems, position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The placeholder row is removed by the loop below rather than by removeLoadingFooter. If
        // the flag stayed set, whatever row was added last afterwards would be typed LOADING.
        isLoadingAdded = false;

        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        // A fresh array replaces any leftover keys; selected is not cleared.
        selectedItems = new SparseBooleanArray();

    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * The flag is set before the blank Childs is appended, so the new last row is typed LOADING
     * when it is bound.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Childs());
    }

    public void removeLoadingFooter() {
        // Assumes the placeholder is still the last element of data.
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





}
