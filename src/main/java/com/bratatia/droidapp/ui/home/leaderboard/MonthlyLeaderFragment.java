/*
 * Shows the monthly leaderboard screen by inflating its layout; it has no data loading, adapter or
 * click handling of its own.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseFragment;

public class MonthlyLeaderFragment extends BaseFragment {

    public MonthlyLeaderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        return inflater.inflate(R.layout.fragment_monthly_leader, container, false);
    }
}
