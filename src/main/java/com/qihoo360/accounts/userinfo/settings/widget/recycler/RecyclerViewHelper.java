/*
 * The Builder collects a RecyclerView, an adapter and a column count. build() hands the view a
 * GridLayoutManager and the adapter, then returns a helper that keeps only the adapter, for
 * forwarding data-change notices. The setters can be called in any order, but build() dereferences
 * the RecyclerView, so it must be set first.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Sets a RecyclerView up with its adapter in a given number of columns. */
public class RecyclerViewHelper {
    private final RecyclerView.Adapter mAdapter;

    private RecyclerViewHelper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * The view and column count are not kept, so after build() only data refreshes go through this
     * helper.
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public static class Builder {
        private RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;
        /**
         * When setColumnsNum is never called, the grid has one column and lays rows out as a plain
         * vertical list.
         */
        private int columns = 1;

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setColumnsNum(int columns) {
            this.columns = columns;
            return this;
        }

        public RecyclerViewHelper build(Context context) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
            recyclerView.setAdapter(adapter);
            return new RecyclerViewHelper(adapter);
        }
    }
}
