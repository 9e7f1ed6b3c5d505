package com.almefen.q360.commonui.recycleradapter.iface;

/**
 * Asked for the next page when the list has been scrolled to its end.
 */
public interface LoadMoreListener {
    void onLoadMore(boolean isReload);
}
