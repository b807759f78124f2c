/*
 * Shows SuggestedFollow entries as artist rows with a display name and a circular profile picture,
 * in one of two layouts picked by viewOrder for the whole list. Each row's displayed name is
 * resolved from the multi-artist flag, the uploader's account type and org, and the creator. The
 * chosen id and type are stored in the shared fields creatorId and userType. Rows arrive through
 * addAll, which puts new entries ahead of existing ones, and taps are passed by position to the
 * registered MyClickListener.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.SuggestedFollow;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class TopArtistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "TopArtistsAdapter";
    private LayoutInflater inflater;
    private List<SuggestedFollow> data;
    private MyClickListener myClickListener;
    /**
     * A value of 0 selects top_artists_itemview; any other value selects top_artists_hor_itemview,
     * for every row.
     */
    private int viewOrder;
    /**
     * userType and creatorId are overwritten on each bind, so between binds they hold the values
     * of the most recently bound row, not of any particular position.
     */
    private String userType;
    private String creatorId;


    public TopArtistsAdapter(Context context, int viewOrder) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // data stays null here until addAll, and getItemCount reports 0 in the meantime.
        this.viewOrder = viewOrder;
    }

    public TopArtistsAdapter(Context context, List<SuggestedFollow> data, int viewOrder) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.viewOrder = viewOrder;
    }

    private Context context;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewOrder == 0 ? inflater.inflate(R.layout.top_artists_itemview, parent, false) :
                inflater.inflate(R.layout.top_artists_hor_itemview, parent, false);
        return new MyViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SuggestedFollow current = data.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Name order: the multi-artist label first. For ORG, or ASSOCIATE with an org, the creator
        // wins, else the org name (ASSOCIATE) or the uploader name. Other types show the creator
        // if present. If no branch sets the text, the name is left empty.
        myViewHolder.txtArtistsName.setText("");
        if (current.isMultiArtist()) {
            myViewHolder.txtArtistsName.setText(context.getString(R.string.lbl_multiple_artists));
        } else if (current.getUploader() != null) {

            // The account type is compared without regard to case, so "org" and "ORG" take the
            // same branch.
            userType = current.getUploader().getAccountType();

            if (userType.equalsIgnoreCase("ORG") ||
                    (userType.equalsIgnoreCase("ASSOCIATE")
                            && current.getUploader().getOrg() != null)) {

                if (current.getCreator() != null) {
                    setSingleChilddata(current, myViewHolder);
                } else {
                    // Reached only when there is no creator: an ASSOCIATE with an org shows the
                    // org's name and id, while an ORG shows the uploader's own.
                    if (userType.equalsIgnoreCase("ASSOCIATE")
                            && current.getUploader().getOrg() != null) {
                        myViewHolder.txtArtistsName.setText(current.getUploader().getOrg().getFullName());
                        creatorId = current.getUploader().getOrg().getId();
                    } else {
                        myViewHolder.txtArtistsName.setText(current.getUploader().getFullName());
                        creatorId = current.getUploader().getId();
                    }
                }

            } else if (current.getCreator() != null) {
                setSingleChilddata(current, myViewHolder);
            }
        }

        // The picture always comes from the suggestion itself, whichever name branch was taken.
        Glide.with(context).load(current.getProfilePic()).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.blank_profile)
                .crossFade()
                .dontAnimate()
                .into(myViewHolder.imgArtists);
    }

    private void setSingleChilddata(SuggestedFollow mCurrent, MyViewHolder myViewHolder) {
        myViewHolder.txtArtistsName.setText(mCurrent.getCreator().getFullName());
        creatorId = mCurrent.getCreator().getId();
        // Marks the shared userType as CHILD once the creator's name is shown.
        userType = "CHILD";
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public SuggestedFollow getItem(int position) {

        // Out-of-range positions, such as NO_POSITION (-1) from a tap during a layout change,
        // return null instead of throwing.
        if(position >=0 && position < data.size()){
            return data.get(position);
        } else {
            return null;
        }

    }

    public void addAll(List<SuggestedFollow> suggestedFollow) {
        // New entries go in first, then existing ones not already present, so [A, B] merged with
        // [C, A] becomes [C, A, B]. The list object is created on first use.
        LinkedHashSet<SuggestedFollow> s = new LinkedHashSet<>();
        s.addAll(suggestedFollow);
        if (data == null) {
            data = new ArrayList<>();
        }
        s.addAll(data);
        data.clear();
        data.addAll(s);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtArtistsName;
        ImageView imgArtists;

        MyViewHolder(View itemView) {
            super(itemView);
            txtArtistsName = itemView.findViewById(R.id.txt_artists_name);
            imgArtists = (CircleImageView) itemView.findViewById(R.id.img_artists);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list, not the artist.
        return position;
    }
}
