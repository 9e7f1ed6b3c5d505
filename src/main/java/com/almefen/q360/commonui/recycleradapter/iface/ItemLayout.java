package com.almefen.q360.commonui.recycleradapter.iface;

import android.view.View;

/**
 * An extra row of the adapter (the empty row): its layout and what to do once it is inflated.
 */
public interface ItemLayout<T> {
    int getLayoutRes();

    void onItemViewCreated(View view);
}
