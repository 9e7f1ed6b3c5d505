/*
 * Fills the TextView in a caller-supplied view with text, enabled state, color and padding. The
 * enabled flag is set on the TextView and also reported by isActionEnabled, so a disabled text
 * action receives no click listener from CustomToolbar.
 */
package com.q360.voice.base.ui.toolbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q360.fc.sdk.R;
import com.q360.voice.base.ApplicationHolder;
import com.q360.voice.base.common.utils.DimensionUtils;

/**
 * 添加文字布局
 * <p>
 */
public class TextAction extends BaseToolbarAction {
    private TextView textView;
    private String text;
    private int textColorResId;
    private int paddingRight = 0;

    /**
     * actionView must contain a TextView with id action. textColorResId must be a color resource
     * id, because init resolves it through ContextCompat with the application context.
     */
    public TextAction(int textColorResId, String text, boolean enable, View actionView, ActionSlot slot) {
        this.textColorResId = textColorResId;
        this.text = text;
        this.enabled = enable;
        this.actionView = actionView;
        this.slot = slot;
        this.paddingRight = 0;
        init();
    }

    private void init() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView = (TextView) actionView.findViewById(R.id.action);
        textView.setText(text);
        textView.setEnabled(enabled);
        textView.setTextColor(ContextCompat.getColor(ApplicationHolder.getApplication(), getTextColorResId()));
        // paddingRight is in dp and is converted to pixels here. It is 0 as constructed, so there
        // is no right padding.
        textView.setPadding(0, 0, DimensionUtils.dpToPx(ApplicationHolder.getApplication(), paddingRight), 0);
        textView.setLayoutParams(params);
    }

    @Override
    public boolean isActionEnabled() {
        return enabled;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public ActionSlot getSlot() {
        return slot;
    }

    @Override
    public void onAttach(CustomToolbar toolbar) {

    }

    public int getTextColorResId() {
        return textColorResId;
    }

}
