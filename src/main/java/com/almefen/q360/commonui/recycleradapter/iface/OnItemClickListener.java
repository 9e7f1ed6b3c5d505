/*
 * Reports a tap on an adapter row with its holder, data and position.
 */
package com.almefen.q360.commonui.recycleradapter.iface;

import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(RecyclerViewHolder holder, T data, int position);
}
