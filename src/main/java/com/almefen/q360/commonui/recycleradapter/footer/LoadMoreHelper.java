/*
 * Watches a RecyclerView's scrolling and asks the LoadMoreListener to load more once the last
 * adapter position is visible, while enabled and with a listener set. It also owns the
 * RelativeLayout the adapter shows as its load-more row, which LoadStateManager fills through
 * addFooterView. Before the first scroll that leaves the end, onScrolled triggers loading; after
 * that, only coming to rest at the end does.
 */
package com.almefen.q360.commonui.recycleradapter.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.almefen.q360.commonui.recycleradapter.iface.LoadMoreListener;

public class LoadMoreHelper {
    private boolean enabled;
    private Context mContext;
    private RelativeLayout footerContainer;
    private RecyclerView.Adapter adapter;
    private LoadStateManager footerManager;
    /**
     * Stays true until an onScrolled call finds the last visible position short of the last item.
     */
    private boolean initial = true;
    private LoadMoreListener loadMoreListener;
    private RecyclerView.OnScrollListener scrollListener;

    public LoadMoreHelper(Context context, RecyclerView.Adapter adapter, boolean enabled) {
        this.mContext = context;
        this.adapter = adapter;
        this.enabled = enabled;
        if (enabled) {
            // The manager's constructor inflates a state layout into footerContainer through
            // addFooterView.
            footerManager = new LoadStateManager(this);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public RelativeLayout getFooterContainer() {
        // The fresh layout is not stored, so each call without a container returns a different
        // view.
        return footerContainer == null ? (new RelativeLayout(mContext)) : footerContainer;
    }

    public View inflateView(@LayoutRes int resId) {
        if (resId <= 0) {
            return null;
        }
        // Inflated with no parent, so addFooterView supplies the layout params.
        return LayoutInflater.from(mContext).inflate(resId, null);
    }

    public void attachToRecyclerView(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (enabled && loadMoreListener != null
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = findLastVisiblePosition(layoutManager);
                    // Pre-increment turns the last index into a count; e.g. 5 rows with index 4
                    // visible give 5 == 5 and load. NO_POSITION becomes 0 and matches only an
                    // empty adapter.
                    if (!initial && ++lastVisiblePosition == adapter.getItemCount()) {
                        updateFooter();
                    }
                }
                // Forwarded after the helper's own check, so the extra listener still sees every
                // event.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (enabled && loadMoreListener != null) {
                    int lastVisiblePosition = findLastVisiblePosition(layoutManager);
                    // While initial, three rows that all fit give last index 2 and count 3, so
                    // loading starts without a scroll by the user.
                    if (initial && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        updateFooter();
                    } else if (initial) {
                        initial = false;
                    }
                }
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisiblePosition = RecyclerView.NO_POSITION;
        // GridLayoutManager extends LinearLayoutManager, so it takes this branch; any other
        // manager yields NO_POSITION.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] foundLastPositions = ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null);
            // Staggered grids report one last position per span, and the largest is the last
            // visible row.
            lastVisiblePosition = findMaxPosition(foundLastPositions);
        }
        return lastVisiblePosition;
    }

    private int findMaxPosition(int[] lastPositions) {
        // Starts from the first entry, so the array must hold at least one span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private void updateFooter() {
        // Loads only when the container's first child is not the placeholder view; footerContainer
        // must already exist from addFooterView.
        if (footerContainer.getChildAt(0) != footerManager.getPlaceholderView()) {
            loadMoreListener.onLoadMore(false);
        }
    }

    public void addFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        if (footerContainer == null) {
            footerContainer = new RelativeLayout(mContext);
        }
        // Clearing first leaves the container with at most one footer view.
        clearFooter();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerContainer.addView(footerView, layoutParams);
    }

    private void clearFooter() {
        footerContainer.removeAllViews();
    }
}
