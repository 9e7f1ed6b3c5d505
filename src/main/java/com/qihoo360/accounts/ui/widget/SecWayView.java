/*
 * Builds one row of the security-ways list. The constructor inflates the row layout. update fills
 * in the icon, label and value and sets the tap action. The caller adds getRootView to its list
 * itself.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/** One row of the security ways page: icon, kind and address; a tap runs its action. */
public class SecWayView {
    private final View mRoot;

    public SecWayView(Context context, ViewGroup parent) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the row to it. The caller must add it.
        mRoot = LayoutInflater.from(context).inflate(R.layout.qihoo_accounts_sec_way_item, parent, false);
    }

    /**
     * Can be called more than once. Each call overwrites the fields and replaces the earlier tap
     * listener.
     */
    public void update(int iconRes, String label, String value, final UserActionCallback callback) {
        ((ImageView) mRoot.findViewById(R.id.qihoo_accounts_sec_way_icon)).setImageResource(iconRes);
        ((TextView) mRoot.findViewById(R.id.qihoo_accounts_sec_way_label)).setText(label);
        ((TextView) mRoot.findViewById(R.id.qihoo_accounts_sec_way_value)).setText(value);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback makes taps on the row do nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    public View getRootView() {
        return mRoot;
    }
}
