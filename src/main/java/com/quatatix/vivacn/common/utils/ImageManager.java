/*
 * with(context) makes a manager bound to a context. load(url) returns a Load that takes optional
 * placeholder and error drawables, and its into(view) starts a Glide request into the view.
 * getBitmap instead loads the url as a bitmap and reports the result or the failure through a
 * listener. Each call builds a new Glide request on the stored context.
 */
package com.quatatix.vivacn.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** Loads ad images (icons, covers, logos) into views or as bitmaps, through Glide. */
public class ImageManager {
    private final Context context;

    public interface BitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }

    /** One image load: its url and the images shown while it loads and when it fails. */
    public class Load {
        private final String url;
        /**
         * These are drawable resource ids, and 0 means none was set, so into leaves that option
         * off the request.
         */
        private int placeholder;
        private int error;

        Load(String url) {
            this.url = url;
        }

        public Load placeholder(int res) {
            placeholder = res;
            return this;
        }

        public Load error(int res) {
            error = res;
            return this;
        }

        /**
         * A null view is ignored. Otherwise the request starts at once, with placeholder and error
         * applied only when nonzero.
         */
        public void into(ImageView view) {
            if (view == null) return;
            RequestBuilder<Drawable> b = Glide.with(context).load(url);
            if (placeholder != 0) b = b.placeholder(placeholder);
            if (error != 0) b = b.error(error);
            b.into(view);
        }
    }

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager with(Context context) {
        return new ImageManager(context);
    }

    public Load load(String url) {
        return new Load(url);
    }

    public void getBitmap(String url, final BitmapLoadedListener listener) {
        // A null or empty url fails at once through the listener, without starting Glide.
        if (url == null || url.isEmpty()) {
            if (listener != null) listener.onBitmapLoadFailed();
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) listener.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) listener.onBitmapLoadFailed();
            }

            // Left empty: the bitmap is only passed to the listener.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
