/*
 * getView creates a row only when no recycled view is passed in. It finds the row's SwipeLayout by
 * the subclass's id, remembers it in a set and gives it an open listener. Every call, new or
 * recycled, then has the subclass fill the row. The set grows with each created row and is shared
 * by closeAllItems and the listeners.
 */
package com.qihoo360.accounts.userinfo.settings.widget.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo360.accounts.userinfo.settings.widget.swipe.SwipeLayout;
import com.qihoo360.accounts.userinfo.settings.widget.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/** A list adapter whose rows are SwipeLayouts: a subclass makes a row and fills it. */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    private final Set<SwipeLayout> mLayouts = new HashSet<>();
    private Attributes.Mode mMode = Attributes.Mode.Multiple;

    /** The id of the row's SwipeLayout. */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : mLayouts) {
            layout.close();
        }
    }

    public void notifyDatasetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = generateView(position, parent);
            SwipeLayout layout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
            mLayouts.add(layout);
            layout.setOnOpenListener(new SwipeLayout.OnOpenListener() {
                @Override
                public void onOpen(SwipeLayout opened) {
                    for (SwipeLayout other : mLayouts) {
                        // The mode is read when a row opens, so setMode also affects rows made
                        // earlier; in Multiple mode this loop closes nothing.
                        if (mMode == Attributes.Mode.Single && other != opened) {
                            other.close();
                        }
                    }
                }
            });
        }
        fillValues(position, convertView);
        return convertView;
    }
}
