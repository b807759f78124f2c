/*
 * Binds a list of ProfileCategoryResult rows to discover_category_itemview cards. Each card shows
 * the plural display name as its title, plus an icon and a background image loaded through Glide.
 * A host creates the adapter with or without a list and registers a MyClickListener. It then
 * receives the adapter position of each tapped card, which it can turn back into a row through
 * getItem. The list is only read here: nothing in this class adds, removes or replaces rows after
 * construction.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v7.widget.CardView;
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

import java.util.Collections;
import java.util.List;

public class DiscoverCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MyClickListener myClickListener;
    private LayoutInflater inflater;
    /**
     * Starts as an immutable empty list, so the one-argument constructor yields zero rows instead
     * of a null list; getItemCount returns 0 and nothing is bound.
     */
    private List<ProfileCategoryResult> data = Collections.emptyList();
    private Context context;

    public DiscoverCategoryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public DiscoverCategoryAdapter(Context context, List<ProfileCategoryResult> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, not copied.
        this.data = data;
    }



    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.discover_category_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        ProfileCategoryResult current = data.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        Log.d("ProfileCategoryAdapter:",current.getPluralDisplayName());

        myViewHolder.txtTitle.setText(current.getPluralDisplayName());
        String plural_id = current.getPluralDisplayName();
        String id =  current.getId().replace("ContentCategory:::","");
        // Both images use DiskCacheStrategy.RESULT, which in Glide 3 caches the already
        // transformed image. Only the background has a placeholder, so the icon stays empty until
        // it loads.
        Glide.with(context).load(current.getIcon()).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(myViewHolder.imageIcon);
        Glide.with(context).load(current.getImage()).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(R.drawable.feedimgplaceholder).crossFade().dontAnimate().into(myViewHolder.imageBackround);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout btnCategory;
        TextView txtTitle;
        ImageView imageIcon,imageBackround;
        CardView view;

        MyViewHolder(View itemView) {
            super(itemView);

            // The inflated root must be a CardView, otherwise this cast throws when the holder is
            // created.
            view = (CardView)itemView;
            btnCategory = itemView.findViewById(R.id.btn_category);

            txtTitle = itemView.findViewById(R.id.txt_title);
            imageIcon = itemView.findViewById(R.id.icon);
            imageBackround = itemView.findViewById(R.id.imageView);
            // The whole card is the click target; the holder itself is the listener and forwards
            // each tap to the adapter's MyClickListener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Precondition: a listener is set before the first click. The position may be
            // RecyclerView.NO_POSITION (-1) during layout changes, and such clicks are ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface MyClickListener {
         void onItemClick(int position, View view);
    }

    /**
     * Uses the same position the click listener reports; an out-of-range position throws from
     * List.get.
     */
    public ProfileCategoryResult getItem(int position) {
        return data.get(position);
    }

}
