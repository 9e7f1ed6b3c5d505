/*
 * Loads remote images into an ImageView with Glide, and does nothing when the context or view is
 * null.
 */
package com.q360.voice.base.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader2 {

    public static void loadWithPlaceholder(Context context, ImageView img, String url, int placeholder) {
        if (context == null || img == null) {
            return;
        }
        // The application context ties the Glide request to the app rather than to an activity's
        // lifecycle.
        context = context.getApplicationContext();

        // A null or empty url shows the placeholder at once, while load2 leaves the view's current
        // image unchanged; RESOURCE caches the final decoded resource on disk.
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(placeholder);
        } else {
            Glide.with(context)
                    .load(url)
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(img);
        }
    }

    public static void load2(Context context, ImageView img, String url) {
        if (context == null || img == null) {
            return;
        }
        context = context.getApplicationContext();
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .into(img);
        }

    }
}
