/*
 * Gives row code typed access to one row's views, caching each findViewById result by id.
 */
package com.almefen.q360.commonui.recycleradapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row's holder that finds the row's views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    private RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public static RecyclerViewHolder create(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // An id not in the row stores null, which reads as missing, so it is searched again on
        // each call. A wrong V fails with ClassCastException where the result is assigned.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
