/*
 * Binds a text settings row: title, value text, and an arrow shown only for rows that open
 * something.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

/** A row with its title, its value and an arrow when it opens something. */
public class SettingItemTextHolder extends SettingMenuAdapter.ItemHolder {
    public SettingItemTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(SettingItemModel item) {
        ((TextView) itemView.findViewById(R.id.setting_item_title)).setText(item.getTitleResId());
        ((TextView) itemView.findViewById(R.id.setting_item_content)).setText(item.getContent());
        // The arrow needs both a click listener and no hide flag. For example, a clickable row
        // marked hidden gets no arrow.
        boolean arrow = !item.isRightArrowHidden() && item.getOnClickListener() != null;
        // INVISIBLE keeps the arrow's space, so values line up whether or not a row shows one.
        itemView.findViewById(R.id.setting_item_arrow).setVisibility(arrow ? View.VISIBLE : View.INVISIBLE);
    }
}
