package com.jaldevel.android.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener for a RecyclerView with a LinearLayoutManager that asks for the next page when
 * the user scrolls down to within one page of the last loaded item. After a request it waits
 * until the item count grows before it can ask again, so one page is asked for at a time; a
 * request that brings nothing leaves it waiting until resetEndlessScrollState.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int STARTING_PAGE = 1;

    /**
     * How many items before the end a new page is asked for.
     */
    private final int visibleThreshold;
    private int currentPage = STARTING_PAGE;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener(int pageSize) {
        this.visibleThreshold = pageSize;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onDragging();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Layout passes report dy 0; only a scroll down can reach the end.
        if (dy <= 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && lastVisibleItemPosition + visibleThreshold >= totalItemCount - 1) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage);
        }
    }

    /**
     * Back to the first page, waiting for it to load.
     */
    public void resetEndlessScrollState() {
        currentPage = STARTING_PAGE;
        previousTotalItemCount = 0;
        loading = true;
    }

    /**
     * Called with the number of the page to load (2 for the first page after the start).
     */
    public abstract void onLoadMore(int currentPage);

    /**
     * Called when the user starts dragging the list.
     */
    public abstract void onDragging();
}
