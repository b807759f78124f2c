/*
 * Shows a list of achievement records as badges, each with a title, an SVG icon fetched over HTTP
 * and a locked or unlocked look. The constructors build one Glide request chain that turns a Uri
 * into an SVG and then a PictureDrawable, and every bind reuses it. The list can grow through add
 * and addAll, which change the shared list and notify the RecyclerView. A tap on a cell is passed
 * to the registered listener with the adapter position.
 */
package com.bratatia.droidapp.ui.home.profile.badgewall;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.caverock.androidsvg.SVG;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.helper.SvgDecoder;
import com.bratatia.droidapp.helper.SvgDrawableTranscoder;
import com.bratatia.droidapp.helper.SvgSoftwareLayerSetter;
import com.bratatia.droidapp.repositories.local.db.entity.Achivements;
import com.bratatia.droidapp.utils.AppConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.MyViewHolder> {

    private static final String sTAG = "BadgesAdapter";
    private LayoutInflater inflater;
    private List<Achivements> data = Collections.emptyList();
    private Context context;
    private BadgesAdapter.MyClickListener myClickListener;
    /**
     * Built once per adapter: the Uri is fetched as an InputStream, decoded by SvgDecoder, and
     * transcoded to a PictureDrawable; the cache decoder reads cached source files back through
     * the same SVG decoder.
     */
    private GenericRequestBuilder<Uri, InputStream, SVG, PictureDrawable> requestBuilder;

    /**
     * Starts with its own empty ArrayList, so add and addAll can change it later.
     */
    public BadgesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = new ArrayList<Achivements>();
        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.feedimgplaceholder)
                .error(R.drawable.feedimgplaceholder)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

    }

    /**
     * Keeps the caller's list itself, so add and addAll change that list; an immutable list such
     * as Collections.emptyList would throw UnsupportedOperationException on the first add.
     */
    public BadgesAdapter(Context context, List<Achivements> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;
        requestBuilder = Glide.with(context)
                .using(Glide.buildStreamModelLoader(Uri.class, context), InputStream.class)
                .from(Uri.class)
                .as(SVG.class)
                .transcode(new SvgDrawableTranscoder(), PictureDrawable.class)
                .sourceEncoder(new StreamEncoder())
                .cacheDecoder(new FileToStreamDecoder<SVG>(new SvgDecoder()))
                .decoder(new SvgDecoder())
                .placeholder(R.drawable.feedimgplaceholder)
                .error(R.drawable.feedimgplaceholder)
                .animate(android.R.anim.fade_in)
                .listener(new SvgSoftwareLayerSetter<Uri>());

    }

    public void setOnItemClickListener(BadgesAdapter.MyClickListener clickListener) {
        this.myClickListener = clickListener;
    }

    @Override
    public BadgesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.badges_itemview, parent, false);
        return new BadgesAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BadgesAdapter.MyViewHolder holder, int position) {
        Achivements item = data.get(position);
        Log.d("BadgesAdapter:", item.getDisplayName());
        holder.txtBadgeTitle.setText(item.getDisplayName());

        // The null and empty check must come before substring, because substring(1, 0) on an empty
        // icon would throw StringIndexOutOfBoundsException. For example, the icon "/img/a.svg"
        // becomes "img/a.svg" before it is appended to the base URL.
        if (item.getIcon() != null && !item.getIcon().isEmpty()) {

            // The icon path's first character is dropped before appending it to the base URL
            String url = item.getIcon().substring(1, item.getIcon().length());
            Log.d(sTAG, "SVG icon url " + url);
            Uri iconUri = Uri.parse(AppConstants.API.getBaseUrl() + url);
            // SOURCE caches the fetched SVG bytes, which the cache decoder reads back on later
            // binds; dontAnimate overrides the fade_in set in the constructor.
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(iconUri)
                    .placeholder(R.drawable.feedimgplaceholder)
                    .dontAnimate()
                    .into(holder.imgBadge);

        } else {

            // With no icon, the base URL itself is requested, and the placeholder covers both
            // loading and failure. Loading into the view still runs, so a recycled holder drops
            // the image from its earlier binding.
            requestBuilder
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .load(Uri.parse(AppConstants.API.getBaseUrl()))
                    .placeholder(R.drawable.feedimgplaceholder)
                    .dontAnimate()
                    .into(holder.imgBadge);
        }

        // Both branches set the image alpha, title colour, title alpha and lock visibility, so a
        // recycled holder never keeps the other state. An award count of 0 or less counts as
        // locked: the image is dimmed to 0.3 and the title turns black at 0.5.
        if (item.getAwardCount() > 0) {
            holder.imgBadge.setAlpha((float) 1.0);
            holder.txtBadgeTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.txtBadgeTitle.setAlpha((float) 1.0);
            holder.iconLock.setVisibility(View.GONE);
        } else {
            holder.imgBadge.setAlpha((float) 0.3);
            holder.txtBadgeTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.txtBadgeTitle.setAlpha((float) 0.5);
            holder.iconLock.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void add(Achivements achivements) {
        data.add(achivements);
        // The new item is appended at the end, so its position is size - 1.
        notifyItemInserted(data.size() - 1);
    }

    /**
     * The LinkedHashSet removes duplicates by Achivements equality and keeps order, with existing
     * items first and then new ones. For example, [A, B] plus [B, C] gives [A, B, C].
     */
    public void addAll(List<Achivements> achivements) {
        Set<Achivements> set = new LinkedHashSet<>();
        set.addAll(data);
        set.addAll(achivements);
        data.clear();
        data.addAll(set);
        notifyDataSetChanged();
    }

    public Achivements getItem(int position) {
        return data.get(position);
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * An inner, non-static class, so it can reach the adapter's context and click listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtBadgeTitle;
        ImageView imgBadge;
        ImageView iconLock;

        MyViewHolder(View itemView) {
            super(itemView);
            // The font is loaded from assets again for each holder created.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Regular.ttf");
            txtBadgeTitle = itemView.findViewById(R.id.txt_badge_title);
            txtBadgeTitle.setTypeface(typeface);
            imgBadge = itemView.findViewById(R.id.img_badge);
            iconLock = itemView.findViewById(R.id.icon_lock);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while the holder has no adapter position, for example after its
            // item was removed but before layout runs again.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            myClickListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
