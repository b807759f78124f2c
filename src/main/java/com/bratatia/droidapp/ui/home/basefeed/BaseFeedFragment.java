/*
 * Hosts two feeds in one child container and swaps them when a tab is chosen. When the view is
 * created, the two tabs are added and any feed already in the container is kept, with its tab
 * selected. Only after that is the selection listener attached, so restoring the tab does not
 * trigger a second replace. Each later tab selection builds a fresh feed fragment and replaces the
 * container's content through the child fragment manager.
 */
package com.bratatia.droidapp.ui.home.basefeed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.basefeed.followfeeds.FollowFeedsFragment;
import com.bratatia.droidapp.ui.home.basefeed.latestfeeds.LatestFeedFragment;

/**
 * The feeds tab: the latest feed and the feed of the people the user follows, one at a time under
 * two tabs.
 */
public class BaseFeedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_latest));
        tabs.addTab(tabs.newTab().setText(R.string.tab_following));
        // Coming back to this tab keeps the feed that was shown.
        Fragment current = getChildFragmentManager().findFragmentById(R.id.feed_container);
        // An empty container means first creation. TabLayout selects the first added tab by
        // itself, so the latest feed is put in directly rather than through the listener.
        if (current == null) {
            showFeed(0);
        } else if (current instanceof FollowFeedsFragment) {
            // A restored LatestFeedFragment needs no change, because tab 0 is already selected.
            tabs.getTabAt(1).select();
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFeed(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showFeed(int position) {
        // Both feeds are built with null arguments every time. Position 0 gives LatestFeedFragment
        // and any other position gives FollowFeedsFragment; the same test picks the tag passed to
        // replace.
        Fragment feed = position == 0 ? LatestFeedFragment.newInstance(null, null) : FollowFeedsFragment.newInstance(null, null);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.feed_container, feed, position == 0 ? LatestFeedFragment.sTAG : FollowFeedsFragment.sTAG)
                .commit();
    }
}
