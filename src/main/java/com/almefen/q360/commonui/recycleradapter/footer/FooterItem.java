/*
 * Base for items that supply a layout resource id and an item type for the adapter to inflate;
 * subclasses decide what happens once the view is created.
 */
package com.almefen.q360.commonui.recycleradapter.footer;

import com.almefen.q360.commonui.recycleradapter.iface.ItemLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class FooterItem<T> implements ItemLayout<T> {
    private ItemType type;
    private List<T> data;
    private int layoutRes;

    public FooterItem(List<T> list, int resId, ItemType type) {
        this.layoutRes = resId;
        this.type = type;
        // A null list is swapped for an empty one.
        if (list == null) {
            list = new ArrayList<>();
        }
        data = list;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    public enum ItemType {
        HEADER, FOOTER, EMPTY
    }
}
