/*
 * Keeps the loading, end and failed footer layout ids and, on construction, inflates the end
 * layout into the helper's footer container.
 */
package com.almefen.q360.commonui.recycleradapter.footer;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.q360.fc.sdk.R;

public class LoadStateManager {

    private LoadState state;
    private LoadMoreHelper helper;
    private View stateView;
    private View placeholderView;
    private int[] stateLayouts = new int[] {R.layout.r_l_load_loading_layout,
            R.layout.r_l_load_end_layout,R.layout.r_l_load_failed_layout};

    public LoadStateManager(LoadMoreHelper helper) {
        this.helper = helper;
        init();
    }

    public void init() {
        showStateLayout(stateLayouts[1]);
    }

    public void setStateView(View stateView) {
        // state starts null, so the first call goes through; after that it is none, and every
        // later call returns without swapping the view.
        if (state == LoadState.none) {
            return;
        }
        state = LoadState.none;
        this.stateView = stateView;
        helper.addFooterView(stateView);
    }

    public void showStateLayout(@LayoutRes int resId) {
        setStateView(helper.inflateView(resId));
    }

    public View getPlaceholderView() {
        return placeholderView;
    }
}
