/*
 * Binds a JSON array of suggested users to list rows and tracks which rows the user has selected.
 * Selection lives in a SparseBooleanArray keyed by row position. A row click toggles its key,
 * redraws that row in the selected or unselected colours, and then calls the registered
 * SFClickListener. getSelectedItems turns the selected positions back into FollowProfile objects
 * by reading each row's id, and setData or clearSelections wipe the selections.
 */
package com.bratatia.droidapp.ui.suggestedfollow;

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
import com.bratatia.droidapp.models.FollowProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suggested list adapter
 *
 * @see RecyclerView.Adapter
 */
public class SuggestedFollowAdapter extends RecyclerView.Adapter<SuggestedFollowAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private SFClickListener onItemClick;
    /**
     * Holds only true entries, since deselection deletes the key, so its size equals the number of
     * selected rows.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private JSONArray data = new JSONArray();

    public SuggestedFollowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
    }

    /**
     * Set on Item click
     *
     * @param onItemClick SFClickListener
     */
    public void setOnItemClickListener(SFClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Override on create view holder
     *
     * @param parent   ViewGroup
     * @param viewType int
     * @return MyViewHolder
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.selectchild_itemview, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Override onBindViewHolder
     *
     * @param holder   MyViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            JSONObject object = data.getJSONObject(position);
            // The font is loaded from assets again on every bind.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
            // optString yields an empty string when name or profilePic is missing, so the row
            // still binds with a blank label and the placeholder image.
            holder.txtChildName.setText(object.optString("name"));
            holder.txtSelectIcon.setTypeface(font);
            Glide.with(this.context).load(object.optString("profilePic")).centerCrop()
                    .placeholder(R.drawable.blank_profile).diskCacheStrategy(DiskCacheStrategy.RESULT).crossFade().dontAnimate().into(holder.imgChild);
            holder.txtChildName.setMaxLines(1);
            // Colours come from the selection map rather than from view state, so recycled views
            // show the correct state after notifyItemChanged.
            holder.txtChildName.setTextColor(selectedItems.get(position, false) ? ((ContextCompat.getColor(this.context, R.color.black))) : (ContextCompat.getColor(this.context, R.color.gray)));
            holder.txtSelectIcon.setTextColor(selectedItems.get(position, false) ? ContextCompat.getColor(this.context, R.color.colorAccent) : ContextCompat.getColor(this.context, R.color.gray));
            holder.txtSelectIcon.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Override count
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return data.length();
    }

    public void clearSelections() {
        selectedItems.clear();
        // Rebinds every row so all of them return to the unselected colours.
        notifyDataSetChanged();
    }

    public JSONArray getData() {
        // Returns the adapter's own array reference, the same one it binds from.
        return data;
    }

    /**
     * Selections are keyed by position, so they are cleared by this call rather than left pointing
     * at rows of the new array.
     */
    public void setData(JSONArray data) {
        this.data = data;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    private void toggleSelection(int position) {
        // Deselecting deletes the key rather than storing false, which keeps getSelectedItemCount
        // equal to the number of selected rows.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Only the toggled row is rebound.
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public ArrayList<FollowProfile> getSelectedItems() throws JSONException {
        ArrayList<FollowProfile> ids = new ArrayList<>(selectedItems.size());
        // keyAt walks positions in ascending order, so profiles come out in list order: selecting
        // row 3 then row 0 yields row 0's profile first. Each profile is built from the row's id
        // with true as the second argument.
        for (int i = 0; i < selectedItems.size(); i++) {
            ids.add(new FollowProfile(data.getJSONObject(selectedItems.keyAt(i)).optString("id"), true));
        }
        return ids;
    }

    /**
     * Throws JSONException when pos holds no JSON object, as getJSONObject does.
     */
    public JSONObject getItem(int pos) throws JSONException {
        return data.getJSONObject(pos);
    }


    /**
     * Listener interface
     */
    public interface SFClickListener {
        /**
         * On item click handler
         */
        void onItemClick();
    }

    /**
     * Holder class
     *
     * @see RecyclerView.ViewHolder
     * @see View.OnClickListener
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtChildName, txtSelectIcon;
        RelativeLayout rlRoot;
        ImageView imgChild;

        MyViewHolder(View itemView) {
            super(itemView);
            txtChildName = itemView.findViewById(R.id.txt_child_name);
            imgChild = (CircleImageView) itemView.findViewById(R.id.img_child);
            txtSelectIcon = itemView.findViewById(R.id.txt_select_icon);
            rlRoot = itemView.findViewById(R.id.rl_root);
            // The whole row view is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs while the holder is being removed or the adapter has pending
            // updates; such clicks are ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            toggleSelection(position);
            // Called without a null check, so setOnItemClickListener must run before rows are
            // clickable.
            onItemClick.onItemClick();
        }
    }
}
