/*
 * Shows DiscoverChallengesResult rows as discover_challenges_itemview items with the challenge
 * title, and reports taps by adapter position to a registered MyClickListener. Rows can be
 * supplied at construction or appended one at a time through add. Each add notifies RecyclerView
 * of a single insertion, so only the new row is laid out.
 */
package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.DiscoverChallengesResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiscoverChallengesAdapter extends RecyclerView.Adapter<DiscoverChallengesAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<DiscoverChallengesResult> data  = Collections.emptyList();
    private MyClickListener myClickListener;



    public DiscoverChallengesAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        // Replaces the immutable empty default with an ArrayList so that add can append to it.
        data = new ArrayList<>();
    }

    public DiscoverChallengesAdapter(Context context, List<DiscoverChallengesResult> data) {
        this.inflater = LayoutInflater.from(context);
        // The given list is used as is; add appends to it, so it must accept additions.
        this.data = data;
    }


    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.discover_challenges_itemview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int callPosition) {
        DiscoverChallengesResult mCurrent = data.get(callPosition);
        Log.d("DiscoverChallenges:", mCurrent.getChallengeTitle());
        holder.txtChallengeName.setText(mCurrent.getChallengeTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void add(DiscoverChallengesResult callFeed) {
        data.add(callFeed);
        // The new row sits at the last index, so with three rows before the call the insertion is
        // reported at position 3.
        notifyItemInserted(data.size() - 1);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        TextView txtChallengeName;
        ImageView imgChallenge;

        MyViewHolder(View itemView) {
            super(itemView);
            txtChallengeName = itemView.findViewById(R.id.txt_challenge_name);
            imgChallenge = itemView.findViewById(R.id.img_challenge);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // There is no null check here, so setOnItemClickListener must be called before the
            // first tap.
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Lets the click receiver map the reported position back to its row.
     */
    public DiscoverChallengesResult getItem(int position) {
        return data.get(position);
    }

}
