/*
 * Lists the chosen children, each with a name, class text rendered from HTML, an optional section
 * and a profile picture loaded through Glide. Tapping the deselect icon reports onRemoveClick, and
 * tapping elsewhere on the row reports onItemClick, both with the row's adapter position, to the
 * listener set by setOnItemClickListener. A SparseBooleanArray keyed by row position marks rows
 * whose texts are drawn black instead of gray. remove passes each removed position to
 * Utils.removeSelectionAt together with those keys.
 */
package com.bratatia.droidapp.ui.selectchild.selectedchildlist;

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

public class SelectedChildListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the constructor's list itself, so add, addAll, remove and clear change the caller's
     * list.
     */
    private List<Childs> data = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;


    private SelectedChildListAdapter.MyClickListener myClickListener;
    /**
     * Keys are positions in data, and a key's presence alone colours its row.
     */
    private SparseBooleanArray selectedItems;

    public interface MyClickListener {
        void onItemClick(int position, View v);
        void onRemoveClick(int position, View v);
    }

    public SelectedChildListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();;
    }

    public void setOnItemClickListener(SelectedChildListAdapter.MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    public SelectedChildListAdapter(Context context, List<Childs> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.selectedItems = new SparseBooleanArray();;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectedchild_itemview, parent, false);
        return new SelectedChildListAdapter.MyViewHolder(v1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Childs child = data.get(position);

        // The font is loaded from assets on every bind and applied to the deselect icon.
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");


        SelectedChildListAdapter.MyViewHolder myViewHolder = (SelectedChildListAdapter.MyViewHolder) holder;

        myViewHolder.txtChildName.setText(child.getName());
        // Holders are reused, so a null class still sets empty text to clear the previous row's
        // value.
        if(child.getClassAttended()!=null)
            myViewHolder.txtChildClass.setText(Utils.fromHtml(child.getClassAttended()));
        else
            myViewHolder.txtChildClass.setText("");
        // For the same reason, the section is made visible again when present, since a reused
        // holder may have been hidden with GONE, which also freed its space.
        if(child.getSection()!=null) {
            myViewHolder.txtChildSection.setText(child.getSection());
            myViewHolder.txtChildSection.setVisibility(View.VISIBLE);
        }
        else
            myViewHolder.txtChildSection.setVisibility(View.GONE);


        myViewHolder.txtDeselectIcon.setTypeface(iconFont);

        Glide.with(context)
                .load(child.getProfilePic())
                .centerCrop()
                .placeholder(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade()
                .dontAnimate()
                .into(myViewHolder.imgChild);



        myViewHolder.txtChildName.setMaxLines(1);
        // Example: with key 1 set, row 1 draws its name, class and section in black, and every
        // other row draws them in gray.
        myViewHolder.txtChildName.setTextColor(selectedItems.get(position,false)?ContextCompat.getColor(context,R.color.black):ContextCompat.getColor(context,R.color.gray));

        myViewHolder.txtChildClass.setMaxLines(1);
        myViewHolder.txtChildClass.setTextColor(selectedItems.get(position,false)?ContextCompat.getColor(context,R.color.black):ContextCompat.getColor(context,R.color.gray));

        myViewHolder.txtChildSection.setMaxLines(1);
        myViewHolder.txtChildSection.setTextColor(selectedItems.get(position,false)?ContextCompat.getColor(context,R.color.black):ContextCompat.getColor(context,R.color.gray));








    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtDeselectIcon, txtChildName,txtChildClass,txtChildSection;
        RelativeLayout rlRoot;
        ImageView imgChild;

        MyViewHolder(View itemView) {
            super(itemView);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            txtChildClass = itemView.findViewById(R.id.txt_child_class);
            txtChildSection = itemView.findViewById(R.id.txt_child_section);
            // img_child must be a CircleImageView in the layout, or this cast throws
            // ClassCastException.
            imgChild = (CircleImageView) itemView.findViewById(R.id.img_child);
            txtDeselectIcon = itemView.findViewById(R.id.txt_deselect_icon);
            rlRoot = itemView.findViewById(R.id.rl_root);
            // The icon handles its own clicks, so a tap on it reports onRemoveClick without also
            // reaching the row's onItemClick. Both paths need a listener set before any tap.
            txtDeselectIcon.setOnClickListener((v)->{
                myClickListener.onRemoveClick(getAdapterPosition(), v);
            });

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getAdapterPosition(), v);
        }


    }


    /**
     * Flips one key and redraws only that row, with no limit on how many rows can be marked.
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
     * A key is added only when the item's name equals one fixed string, at the index of the first
     * element of data equal to item.
     */
    public void addInSparseArray(LeaderBoardResult item) {
        if(item.getName().equals("Alex Sample")) {
            selectedItems.append(data.indexOf(item), true);
        }
    }

    /**
     * Empties the whole array and rebinds every row.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns the adapter's own array, so changes made by the caller show after the next rebind.
     */
    public SparseBooleanArray getSelectedItemsArray() {
        return selectedItems;
    }

    public void setSelectedItemsArray(SparseBooleanArray selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    /**
     * Ids follow ascending position order, and every key must be below the row count or data.get
     * throws IndexOutOfBoundsException.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(data.get(selectedItems.keyAt(i)).getId());
        }
        return items;
    }

    /**
     * Marks positions 0 to size minus one, with no limit.
     */
    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Deletes only the keys inside the current row range, unlike clearSelections, which empties
     * the whole array.
     */
    public void unSelectAll() {
        for (int i = 0; i < data.size(); i++) {
            selectedItems.delete(i);
        }
        notifyDataSetChanged();
    }


    /**
     * An out-of-range position returns null rather than throwing, and the activity passes this
     * result straight to remove.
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
     * Existing rows keep their order, and a new child equal to one already present is dropped; for
     * example, [A, B] plus [B, C] gives [A, B, C]. Keys are not adjusted.
     */
    public void addAll(List<Childs> moveResults) {

        Set<Childs> merged = new LinkedHashSet<>();
        merged.addAll(data);
        merged.addAll(moveResults);
        data.clear();
        data.addAll(merged);

        notifyDataSetChanged();
    }

    public void remove(Childs r) {
        // indexOf uses equals, so the first equal row is the one removed, and a child not in data
        // is ignored.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            Utils.removeSelectionAt(selectedItems, position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes rows from the front one at a time, notifying each removal, and then replaces the
     * keys with a fresh array.
     */
    public void clear() {

        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        selectedItems = new SparseBooleanArray();;

    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }



}
