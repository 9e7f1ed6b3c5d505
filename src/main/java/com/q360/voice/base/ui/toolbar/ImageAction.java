/*
 * Shows an image button inflated from its own layout, in a slot chosen by the caller. The button
 * size is read before init because init uses it as the button width, with the height matching the
 * parent. Click and attach handling are empty here, so subclasses such as BackAction supply the
 * behaviour.
 */
package com.q360.voice.base.ui.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.q360.fc.sdk.R;

public class ImageAction extends BaseToolbarAction {
    protected View actionButton;
    private int imageResId;
    private int buttonSize;

    public ImageAction(Context context, int imageResId, ActionSlot slot) {
        this.imageResId = imageResId;
        this.context = context;
        this.slot = slot;
        actionView = LayoutInflater.from(context).inflate(R.layout.toolbar_right_btn_layout, null);
        readButtonSize(context);
        init();
    }

    private void init() {
        actionButton = actionView.findViewById(R.id.action);
        // Size and image are applied only when the view with id action is an ImageButton;
        // otherwise the inflated view is left as it is.
        if (actionButton != null && actionButton instanceof ImageButton) {
            ImageButton button = (ImageButton) actionButton;
            button.setLayoutParams(new ViewGroup.LayoutParams(buttonSize, ViewGroup.LayoutParams.MATCH_PARENT));
            button.setImageResource(imageResId);
        }
    }

    private void readButtonSize(Context context) {
        buttonSize = context.getResources().getDimensionPixelSize(R.dimen.actionbar_right_btn_height);
    }
    @Override
    public boolean isActionEnabled() {
        return enabled;
    }

    @Override
    public ActionSlot getSlot() {
        return slot;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAttach(CustomToolbar toolbar) {

    }
}
