package com.quatatix.vivatb.widget;

import android.widget.ImageView;

/** Lets go of an image view's picture when its page closes. */
public class ImageRecycler {
    public static void recycle(ImageView view) {
        if (view != null) view.setImageDrawable(null);
    }
}
