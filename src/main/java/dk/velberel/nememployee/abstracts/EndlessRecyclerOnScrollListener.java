package dk.velberel.nememployee.abstracts;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.nememployee.views.EmptyRecyclerView;

/**
 * Scroll listener that listens for reaching the end of a view and then calls {@link #onLoadMore(int)}
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessRecyclerOnScrollListener";

    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    public int firstVisibleItem;
    public int visibleItemCount;
    public int totalItemCount;
    /**
     * Pages start at 1 and are increased before onLoadMore is called, so the first request asks
     * for page 2.
     */
    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, int visibleThreshold) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        onScrollChange(dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // loading stays true until the item count grows past the count seen at the last load, so
        // only one page is requested per growth of the list.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: 40 items, 10 attached children and a threshold of 5 start a load once the first
        // visible position reaches 25.
        if (!loading && (totalItemCount - visibleItemCount ) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    /**
     * Lets the next growth from zero count as a fresh load; the loading flag itself is not
     * changed.
     */
    public void resetCurrentPage() {
        current_page = 1;
        previousTotal = 0;
    }

    public void smoothScrollToPosition(EmptyRecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        // Scrolls to the target, then leaves a 20 pixel offset from the top.
        mLinearLayoutManager.scrollToPositionWithOffset(position, 20);
    }

    public int getCurrentPage() {
        return current_page;
    }

    public void goToPage(int page) {
        this.current_page = page;
    }

    public abstract void onLoadMore(int currentPage);

    public abstract void onScrollChange(int dX, int dy);

}
