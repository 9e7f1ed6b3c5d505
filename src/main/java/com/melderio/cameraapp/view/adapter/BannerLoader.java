/*
 * Adapts the banner library's ImageLoader to Glide: each banner entry's path object goes straight
 * to Glide.load and into the given ImageView.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context)
                .load(path)
                .into(imageView);
    }

}
