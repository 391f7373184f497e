package com.kwad.sdk.core.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: loads an image into a view (through Glide) with the options' placeholders. */
public class KSImageLoader {
    public static void loadImage(ImageView view, String url, DisplayImageOptionsCompat options) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(options.imageForEmptyUri);
            return;
        }
        Glide.with(view).load(url)
                .placeholder(options.imageOnLoading)
                .error(options.imageOnFail)
                .skipMemoryCache(!options.cacheInMemory)
                .diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .format(options.bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
                .into(view);
    }
}
