/*
 * Binds a settings row with a title and a strip of 36 dp round images. For item id 1 (avatar), the
 * strip shows one image from the model's content. For the other ids, it shows one image per URL in
 * the model's avatar list.
 */
package com.qihoo360.accounts.userinfo.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.loader.QucImageLoader;
import com.qihoo360.accounts.userinfo.settings.model.SettingItemModel;

import java.util.ArrayList;

/** A row with its title and round pictures: the avatar (its value) or the accounts' avatars. */
public class SettingItemImageHolder extends SettingMenuAdapter.ItemHolder {
    public SettingItemImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bind(SettingItemModel item) {
        ((TextView) itemView.findViewById(R.id.setting_item_title)).setText(item.getTitleResId());
        // Works on a copy, so clearing it for the avatar row leaves the model's list untouched.
        // getAvatars must not return null.
        ArrayList<String> urls = new ArrayList<>(item.getAvatars());
        // The avatar row shows just its content URL, even if the model also holds an avatar list.
        if (item.getId() == 1) {
            urls.clear();
            urls.add(item.getContent());
        }
        LinearLayout avatars = (LinearLayout) itemView.findViewById(R.id.setting_item_avatars);
        // Holders are reused, so the strip is emptied first to stop images from an earlier row
        // piling up.
        avatars.removeAllViews();
        // Converts 36 dp to pixels. For example, density 2.0 gives 72 px for both width and
        // height.
        int size = (int) (36 * itemView.getResources().getDisplayMetrics().density);
        for (String url : urls) {
            ImageView image = new ImageView(itemView.getContext());
            image.setBackgroundResource(R.color.qihoo_accounts_setting_avatar_bg);
            image.setContentDescription(url);
            avatars.addView(image, new LinearLayout.LayoutParams(size, size));
            // An empty URL still adds a view, which shows only the background colour.
            if (!TextUtils.isEmpty(url)) {
                new QucImageLoader.Builder(itemView.getContext()).setUrl(url).setReqWidth(size).setReqHeight(size)
                        .toCircleImage(true).hasMemeoryCache(true).setImageView(image).create().loadImage();
            }
        }
    }
}
