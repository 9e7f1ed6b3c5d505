/*
 * Binds a settings row that holds only a title, such as sign out. The title comes from the model's
 * string resource id.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

/** A row that is one button (sign out). */
public class SettingItemButtonHolder extends SettingMenuAdapter.ItemHolder {
    public SettingItemButtonHolder(View itemView) {
        super(itemView);
    }

    /**
     * Reads only the title from the model. The content is ignored.
     */
    @Override
    protected void bind(SettingItemModel item) {
        ((TextView) itemView.findViewById(R.id.setting_item_title)).setText(item.getTitleResId());
    }
}
