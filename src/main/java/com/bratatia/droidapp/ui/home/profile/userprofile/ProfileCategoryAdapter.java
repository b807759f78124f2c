package com.bratatia.droidapp.ui.home.profile.userprofile;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * This is the custom adapter class extends RecyclerView.Adapter class.
 */
public class ProfileCategoryAdapter extends RecyclerView.Adapter<ProfileCategoryAdapter.MyViewHolder> {

    /**
     * The constructor always replaces this default with the list it is given. That list is kept as
     * is, so later changes to it by the caller show here after a notify.
     */
    private List<ProfileCategoryResult> data = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;
    private MyClickListener myClickListener;

    /**
     * Override View holder and implement on click listener event
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rlRoot;
        TextView txtCategoryName;
        ImageView imgCategory, imageIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            txtCategoryName = itemView.findViewById(R.id.txt_category_name);
            imgCategory = itemView.findViewById(R.id.img_category);
            imageIcon = itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }

        // Click event for all items
        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing,
            // and such clicks are ignored. A click before setOnItemClickListener throws a
            // NullPointerException.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            myClickListener.onItemClick(position, v);
        }
    }

    /**
     * this is the constructor of the adapter class
     *
     * @param context - current activity context
     */
    public ProfileCategoryAdapter(Context context, List<ProfileCategoryResult> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    // Set on click listener to the adapter
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.profile_category_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Get current position item and bind it to the fields
        ProfileCategoryResult current = data.get(position);
        Log.d("ProfileCategoryAdapter:", current.getPluralDisplayName());

        holder.txtCategoryName.setText(current.getPluralDisplayName());
        // A random border is picked on each bind, so a cell's border can change when it is
        // scrolled away and back.
        holder.rlRoot.setBackground(ContextCompat.getDrawable(context, Utils.getRandomBorder()));
        Glide.with(context).load(current.getImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.feedimgplaceholder).crossFade().dontAnimate().into(holder.imgCategory);
        Glide.with(context).load(current.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(holder.imageIcon);
    }

    // return the size of the data
    @Override
    public int getItemCount() {
        return data.size();
    }

    // Interface for attaching MyClickListener to the implementation
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Out-of-range positions throw IndexOutOfBoundsException; this never returns null for them.
     */
    public ProfileCategoryResult getItem(int position) {
        return data.get(position);
    }

    /**
     * Appends to the constructor's list itself, so that list must accept additions. The whole grid
     * is redrawn afterwards.
     */
    public void addAll(List<ProfileCategoryResult> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }
}
