/*
 * Backs a RecyclerView list of Childs rows, each with a name, a Glide-loaded picture and a
 * selection icon. Rows are appended by addAll, which merges without duplicates, and during paging
 * a placeholder Childs is appended as a loading footer that getItemViewType shows as a progress
 * row while isLoadingAdded is set. Selection is held in a SparseBooleanArray keyed by adapter
 * position and drives each row's text colour and icon. Row taps go through the holder's onClick to
 * the MyClickListener set by the owner.
 */
package com.bratatia.droidapp.ui.selectchild.singlechildselect;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class SelectChildAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Includes the footer placeholder as its last element while isLoadingAdded is true.
     */
    private List<Childs> data = new ArrayList<>();
    /**
     * Keys are adapter positions, not items; a true value marks a selected row.
     */
    private SparseBooleanArray selectedItems;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private boolean isLoadingAdded = false;
    /**
     * Null until setOnItemClickListener is called.
     */
    private MyClickListener myClickListener;

    public SelectChildAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();
    }

    public SelectChildAdapter(Context context, List<Childs> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the given list object itself, so add, addAll and clear change the caller's list.
        this.data = data;
        selectedItems = new SparseBooleanArray();
    }

    public interface MyClickListener{
        void onItemClick(int position, View v);
    }

    public void setOnItemClickListener(MyClickListener myClickListener){
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case ITEM :
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectchild_itemview,parent,false));
            case LOADING :
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                return new LoadingVH(v1);
        }
        // Any unknown view type falls back to the normal row layout.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selectchild_itemview,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer placeholder is also read here, but only ITEM rows get bound.
        Childs current = data.get(position);
        // The typeface is loaded from assets on each bind.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        if(getItemViewType(position) == ITEM) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.txtChildName.setText(current.getName());
            myViewHolder.txtSelectIcon.setTypeface(font);
            Glide.with(context)
                    .load(current.getProfilePic())
                    .centerCrop()
                    .placeholder(R.drawable.blank_profile)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .dontAnimate()
                    .into(myViewHolder.imgChild);

            // Selected rows get black text and a visible icon; unselected rows get gray text and
            // no icon.
            myViewHolder.txtChildName.setTextColor(ContextCompat.getColor(this.context,selectedItems.get(position, false)?R.color.black:R.color.gray));

            myViewHolder.txtSelectIcon.setVisibility(selectedItems.get(position, false)?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return (data == null) ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while the footer is flagged; e.g. with 5 elements and a
        // footer, position 4 is LOADING and 0–3 are ITEM.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void toggleSelection(int position){
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void addInSparseArray(LeaderBoardResult currentValue) {
        if(currentValue.getName().equals("Jane Sample")){
            selectedItems.append(data.indexOf(currentValue),true);
        }
    }

    public void clearSelections(){
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount(){
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItemsArray(){
        return selectedItems;
    }

    public void setSelectedItemsArray(SparseBooleanArray array){
        selectedItems = array;
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedItems(){
        ArrayList<String> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++){
            // Maps each selected position to that row's name, in ascending position order.
            items.add(data.get(selectedItems.keyAt(i)).getName());
        }
        return items;
    }

    public void selectAll() {
        // Marks every position from 0 to size-1, the footer position included when one is present.
        for(int i = 0; i < data.size(); i ++){
            selectedItems.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        for(int i = 0; i < data.size(); i ++){
            selectedItems.delete(i);
        }
        notifyDataSetChanged();
    }

    class MyViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtChildName,txtSelectIcon;
        ImageView imgChild;
        RelativeLayout rlRoot;

        MyViewHolder(View itemView) {
            super(itemView);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            imgChild = (CircleImageView) itemView.findViewById(R.id.img_child);
            txtSelectIcon = itemView.findViewById(R.id.txt_select_icon);
            rlRoot = itemView.findViewById(R.id.rl_root);
            // The whole row view receives taps.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is only set once the first network page arrives
            if (myClickListener != null)
                myClickListener.onItemClick(getAdapterPosition(),v);
        }
    }

    public Childs getItem(int position) {
        // Returns null outside 0..size-1 instead of throwing.
        return (position >= 0 && position < data.size()) ? data.get(position) : null;
    }

    public void add(Childs r) {
        data.add(r);
        notifyItemInserted(data.size() - 1);
    }

    public void addAll(List<Childs> moveResults) {
        // Existing rows keep their order, new ones follow, and duplicates under Childs equality
        // are dropped; e.g. [A,B] plus [B,C] gives [A,B,C], followed by a full refresh.
        LinkedHashSet<Childs> listSet = new LinkedHashSet<>();
        listSet.addAll(data);
        listSet.addAll(moveResults);
        this.data.clear();
        data.addAll(listSet);
        notifyDataSetChanged();
    }

    public void remove(Childs r) {
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The footer flag is cleared first, then rows are removed one at a time from the front,
        // each with its own removal notice.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
        // A fresh array also replaces any array given through setSelectedItemsArray.
        selectedItems = new SparseBooleanArray();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // An empty Childs acts as the footer row, drawn by LoadingVH.
        add(new Childs());
    }

    public void removeLoadingFooter() {
        // Does nothing when no footer was added, so callers may call it after every response.
        if (isLoadingAdded) {
            isLoadingAdded = false;

            // The footer is taken to be the last element.
            int position = data.size() - 1;
            Childs item = getItem(position);

            if (item != null) {
                data.remove(position);
                notifyItemRemoved(position);
            }
        }
    }


    /**
     * Holds the item_progress view and binds no data.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {

        LoadingVH(View itemView) {
            super(itemView);
        }
    }
}
