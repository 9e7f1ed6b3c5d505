/*
 * Base for a drop-down list shown in a PopupWindow. A subclass builds the content view around a
 * list, binds each row and decides where to show the window. This class builds the window and
 * routes the adapter's row calls back to the subclass. createPopupWindow returns the window
 * without storing it, and dismiss acts only on the popupWindow field, so a subclass must assign
 * that field for dismiss to work.
 */
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.almefen.q360.commonui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.almefen.q360.commonui.recycleradapter.base.RecyclerViewHolder;
import com.almefen.q360.commonui.recycleradapter.iface.OnItemClickListener;

import java.util.List;

/**
 * A drop-down list in a PopupWindow. Subclasses build the content around the list, bind the rows
 * and say how to show it; the popup's background is the drawable given here.
 */
public abstract class CustomPopupWindowMrg implements OnItemClickListener {
    protected Context context;
    protected PopupWindow popupWindow;
    protected ListAdapter listAdapter;
    protected OnItemClickListener itemClickListener;
    /**
     * A drawable resource id; 0 means the window gets no background drawable.
     */
    private final int backgroundRes;

    public CustomPopupWindowMrg(Context context, int backgroundRes, OnItemClickListener listener) {
        this.context = context;
        this.backgroundRes = backgroundRes;
        this.itemClickListener = listener;
    }

    protected abstract View createContentView(Context context, List list);

    protected abstract void bindItem(RecyclerViewHolder holder, Object item, int position);

    protected abstract int getItemLayoutId();

    public abstract void showList(View anchor, List list);

    /**
     * The subclass builds the content first; it is then wrapped in a wrap-content window whose
     * fourth argument makes it focusable.
     */
    protected PopupWindow createPopupWindow(Context context, List list) {
        PopupWindow window = new PopupWindow(createContentView(context, list),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (backgroundRes != 0) {
            window.setBackgroundDrawable(ContextCompat.getDrawable(context, backgroundRes));
        }
        // Lets the window receive touches outside its bounds.
        window.setOutsideTouchable(true);
        return window;
    }

    public void dismiss() {
        // Does nothing until a subclass has stored a window, so calling it before the list was
        // ever shown is harmless.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The rows of the list; each one is bound by the popup's bindItem.
     */
    public class ListAdapter extends BaseRecyclerAdapter<Object> {

        public ListAdapter(Context context, List list, boolean loadMore) {
            super(context, list, loadMore);
        }

        public void refreshData(List list) {
            setData(list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, Object data, int position) {
            // ListAdapter is an inner class, not a static one, so each adapter calls the bindItem
            // and getItemLayoutId of the popup that created it.
            bindItem(holder, data, position);
        }

        @Override
        protected int getItemLayoutRes() {
            return getItemLayoutId();
        }
    }
}
