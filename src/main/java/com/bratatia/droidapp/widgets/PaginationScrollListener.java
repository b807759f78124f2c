package com.bratatia.droidapp.widgets;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a list is scrolled to within a few rows of its end, unless a page is
 * loading, the last page has come or no cursor is held. Grid layout managers are linear ones too.
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage() && isCursorAvailable()
                && visibleItemCount + firstVisibleItemPosition + THRESHOLD >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    public abstract boolean isCursorAvailable();
}
