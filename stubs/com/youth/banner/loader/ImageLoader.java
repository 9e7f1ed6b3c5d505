package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Plain replacement of the Banner library's (1.4 API) image loader: makes the view of a page and
 * puts a picture, given as any object its loader understands, into it.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
