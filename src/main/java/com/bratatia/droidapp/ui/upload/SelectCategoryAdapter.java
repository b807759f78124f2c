/*
 * Binds a list of profile categories to rows that each show the plural name, an image and a
 * selection marker. Selection is held in a SparseBooleanArray keyed by row position;
 * toggleSelection, selectAll, unSelectAll, clearSelections and setSelectedItemsArray each change
 * it and ask the RecyclerView to rebind. A selected row has a black title and a visible icon,
 * while an unselected one is gray with the icon gone. Taps go from the view holder to the
 * registered MyClickListener with the row's adapter position.
 */
package com.bratatia.droidapp.ui.upload;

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
import com.bratatia.droidapp.repositories.local.db.entity.LeaderBoardResult;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.utils.AppConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCategoryAdapter extends RecyclerView.Adapter<SelectCategoryAdapter.MyViewHolder> {

    /**
     * Stays the empty list when the one-argument constructor is used, so getItemCount returns 0.
     */
    private List<ProfileCategoryResult> data = Collections.emptyList();
    private LayoutInflater inflater;
    private MyClickListener myClickListener;
    private SparseBooleanArray selectedItems;
    private Context context;

    public SelectCategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();
    }

    public SelectCategoryAdapter(Context context,List<ProfileCategoryResult> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The list is kept as given, not copied.
        this.data = data;
        selectedItems = new SparseBooleanArray();
    }

    public void setOnItemClickListener(MyClickListener clickListener) {
        this.myClickListener = clickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.categories_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProfileCategoryResult current = data.get(position);
        // The icon font is created from the app's assets on every bind.
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        holder.txtTitle.setText(current.getPluralDisplayName());
        holder.txtSelectIcon.setTypeface(iconFont);
        // The id must be non-null here or replace throws; for example the id "ContentCategory:::7"
        // becomes "7", giving BaseUrl + "images/categories/7.png".
        String categoryId = current.getId().replace("ContentCategory:::","");
        String url = AppConstants.API.BaseUrl + "images/categories/"+categoryId+".png";

        Glide.with(context).load(url).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.leader_profile)
                .crossFade()
                .dontAnimate().into(holder.imageIcon);

        // Positions missing from selectedItems read as false, so rows start gray with the icon
        // gone.
        holder.txtTitle.setTextColor(ContextCompat.getColor(context,(selectedItems.get(position, false) ? R.color.black :R.color.gray)));
        holder.txtSelectIcon.setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * For position 2, the first call stores true and the second deletes the key, so toggling never
     * stores false; only that row is rebound.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void addInSparseArray(LeaderBoardResult leaderBoardResult){
        if(leaderBoardResult.getName().equals("Jane Sample"))
            selectedItems.append(data.indexOf(leaderBoardResult),true);
    }


    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        // Counts keys, which matches selected rows as long as only true values are stored, as
        // toggle and selectAll do.
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItemsArray(){
        // Returned by reference, so a caller's changes alter this adapter's selection without a
        // rebind.
        return selectedItems;
    }

    /**
     * Replaces the selection outright and rebinds every row.
     */
    public void setSelectedItemsArray(SparseBooleanArray array){
        this.selectedItems = array;
        notifyDataSetChanged();
    }

    /**
     * keyAt walks keys in ascending order, so names come back in row order; a key at or beyond
     * data.size() makes data.get throw.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(data.get(selectedItems.keyAt(i)).getPluralDisplayName());
        }
        return items;
    }


    public void selectAll(){
        for(int i = 0 ; i < data.size();i++){
            selectedItems.put(i,true);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll(){
        for(int i = 0 ; i < data.size();i++){
            // Deletes only keys 0 to size-1, so any larger keys set through setSelectedItemsArray
            // stay.
            selectedItems.delete(i);
        }
        notifyDataSetChanged();
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtTitle;
        RelativeLayout rlRoot;
        TextView txtSelectIcon;
        ImageView imageIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.title);
            rlRoot = itemView.findViewById(R.id.rl_root);
            txtSelectIcon = itemView.findViewById(R.id.txt_select_icon);
            imageIcon = itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION shows up while the holder's row is being removed or rebound, so such
            // taps are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // A listener must be set before rows are tapped, or this call throws.
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }

    /**
     * Throws for a position outside 0 to getItemCount()-1.
     */
    public ProfileCategoryResult getItem(int position){
        return data.get(position);
    }
}
