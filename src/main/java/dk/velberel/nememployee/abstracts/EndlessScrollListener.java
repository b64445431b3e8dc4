/*
 * Turns list scroll callbacks into paged loading requests. Each onScroll call reports a change in
 * the first visible row through onScrollChange, restarts paging when the list shrinks, and asks
 * the subclass for the next page once the last rows come within the threshold of the end. The
 * loading flag, page counter and last seen item count carry over between calls, so one instance
 * should serve one list.
 */
package dk.velberel.nememployee.abstracts;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    public int lastVisibileItem = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPageIndex = startPage;
        this.currentPage = startPage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(lastVisibileItem != firstVisibleItem){
            boolean scroolingUp = lastVisibileItem > firstVisibleItem;
            onScrollChange(scroolingUp, firstVisibleItem);
            lastVisibileItem = firstVisibleItem;
        }

        // A smaller count means the data was replaced, so paging restarts from the starting index.
        // An empty list keeps loading true, so its next growth counts as a finished load.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
               this.loading = true;
            }
        }

        // Growth while loading marks the pending page as arrived. For example, with a previous
        // count of 20 and a new count of 40, currentPage goes from 1 to 2.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)) {
            // The subclass's return value becomes the new loading state. Returning false lets the
            // very next scroll ask for a page again.
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);

    public abstract void onScrollChange(boolean up, int lastVisibleItem);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
