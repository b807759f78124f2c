/*
 * Shows three leaderboard pages in a ViewPager linked to a TabLayout, starting on the page stored
 * in the fragment arguments. newInstance stores the tab index in a Bundle. onViewCreated builds a
 * FragmentPagerAdapter over the child fragment manager, whose page count and titles both come from
 * one title array, then links the tabs to the pager and jumps to the stored page.
 */
package com.bratatia.droidapp.ui.home.leaderboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseFragment;

/**
 * Tabs of the leaderboard: 0 the artist of the day, 1 the all-time leaderboard, 2 the monthly one.
 * Opened on the tab given to newInstance.
 */
public class LeaderboardFragment extends BaseFragment {

    private static final String ARG_SELECTED_TAB = "selectedTab";

    public static LeaderboardFragment newInstance(int selectedTab) {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_TAB, selectedTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The array length sets getCount, so a fourth title would add a page that getItem would
        // also fill with MonthlyLeaderFragment.
        final int[] titles = {R.string.tab_artist_of_the_day, R.string.tab_leaderboard, R.string.tab_monthly_leader};
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past 1 gets the monthly page. FragmentPagerAdapter calls getItem
                // only when it holds no fragment for that position yet.
                return position == 0 ? new DailyLeaderFragment() : position == 1 ? new AllTimeLeaderFragment() : new MonthlyLeaderFragment();
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The tab titles are taken from the adapter's getPageTitle, so the adapter is set before
        // this call.
        tabLayout.setupWithViewPager(viewPager);
        if (getArguments() != null) {
            // Passing false skips the scroll animation. With no stored value the pager opens on
            // page 0, and ViewPager clamps an index past the last page to that page.
            viewPager.setCurrentItem(getArguments().getInt(ARG_SELECTED_TAB, 0), false);
        }
    }
}
