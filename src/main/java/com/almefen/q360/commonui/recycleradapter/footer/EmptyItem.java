/*
 * A footer item for the empty state: only a layout id, no data, type EMPTY, and nothing done once
 * its view is inflated.
 */
package com.almefen.q360.commonui.recycleradapter.footer;

import android.view.View;

/**
 * 用于设置空布局
 */
public class EmptyItem<T> extends FooterItem<T> {

    public EmptyItem(int resId) {
        super(null, resId, ItemType.EMPTY);
    }

    @Override
    public void onItemViewCreated(View view) {
    }
}
