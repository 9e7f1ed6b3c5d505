/*
 * Collects a picture request in the builder and runs it with loadImage, which has Glide load the
 * URL into the target view; the disk cache is neither read nor written.
 */
package com.qihoo360.accounts.ui.base.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.drawable.Drawable;

/** Loads a picture from a URL into an ImageView at the asked size, round if asked (Glide). */
public class QucImageLoader {
    private final Builder mBuilder;

    private QucImageLoader(Builder builder) {
        mBuilder = builder;
    }

    public void loadImage() {
        // Width and height stay 0 unless set; the memory cache is skipped unless
        // hasMemeoryCache(true) was called, since the flag defaults to false.
        RequestBuilder<Drawable> request = Glide.with(mBuilder.context).load(mBuilder.url)
                .override(mBuilder.width, mBuilder.height).skipMemoryCache(!mBuilder.memoryCache)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (mBuilder.circle) {
            request = request.circleCrop();
        }
        // Glide's into must run on the main thread, so loadImage has to be called there.
        request.into(mBuilder.imageView);
    }

    /**
     * Each setter returns the builder for chaining; create hands this same builder to the loader,
     * so setters called afterwards still change what loadImage uses.
     */
    public static class Builder {
        private final Context context;
        private String url;
        private int width;
        private int height;
        private boolean circle;
        private boolean memoryCache;
        private ImageView imageView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setReqWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setReqHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder toCircleImage(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder hasMemeoryCache(boolean memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public QucImageLoader create() {
            return new QucImageLoader(this);
        }
    }
}
