package com.kwad.sdk.core.imageloader.core;

import android.graphics.Bitmap;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: how an image is loaded: caching, decode format and the placeholders. */
public class DisplayImageOptionsCompat {
    public final Bitmap.Config bitmapConfig;
    public final boolean cacheInMemory;
    public final boolean cacheOnDisk;
    public final int imageOnLoading;
    public final int imageForEmptyUri;
    public final int imageOnFail;

    DisplayImageOptionsCompat(Builder b) {
        bitmapConfig = b.bitmapConfig;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        imageOnLoading = b.imageOnLoading;
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
    }

    public static class Builder {
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        boolean cacheInMemory;
        boolean cacheOnDisk;
        int imageOnLoading;
        int imageForEmptyUri;
        int imageOnFail;

        public Builder bitmapConfig(Bitmap.Config c) {
            bitmapConfig = c;
            return this;
        }

        public Builder cacheInMemory(boolean on) {
            cacheInMemory = on;
            return this;
        }

        public Builder cacheOnDisk(boolean on) {
            cacheOnDisk = on;
            return this;
        }

        public Builder showImageOnLoading(int res) {
            imageOnLoading = res;
            return this;
        }

        public Builder showImageForEmptyUri(int res) {
            imageForEmptyUri = res;
            return this;
        }

        public Builder showImageOnFail(int res) {
            imageOnFail = res;
            return this;
        }

        public DisplayImageOptionsCompat build() {
            return new DisplayImageOptionsCompat(this);
        }
    }
}
