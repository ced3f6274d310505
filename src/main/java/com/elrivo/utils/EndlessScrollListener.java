/*
 * Tracks, across scroll callbacks, the last item count it saw and a page counter. The counter
 * rises each time the last visible item comes within VISIBLE_THRESHOLD of the list's end, and the
 * subclass's onLoadMore receives that page number and the count. A LinearLayoutManager is needed
 * to find the last visible position.
 */
package com.elrivo.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore whenever a non-empty list is scrolled to within a few items of its end. The
 * caller's own flag keeps one page request at a time, so a page that failed can be asked for
 * again by scrolling; a list that shrinks (cleared for a new query) starts again from page 1.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // A smaller count than before means the list was replaced, so paging restarts; e.g. 40
        // items cleared to 0 makes the next request page 1.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
        }
        previousTotalItemCount = totalItemCount;
        // E.g. with 20 items and position 15 last visible, 15 + 5 >= 20, so onLoadMore(page, 20)
        // is called. Every scroll event that meets this test raises the page again.
        if (totalItemCount > 0 && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
