/*
 * Holds a loader call's arguments so that finished work can be posted as a Runnable. run passes
 * bitmap, token and accent unchanged to deliver.
 */
package androidx.base;

import android.graphics.Bitmap;

/** Hands a blurred backdrop to its loader on the main thread. */
public final class BackdropDelivery implements Runnable {
    public final PosterBackdropLoader loader;
    public final Bitmap bitmap;
    public final int token;
    public final int accent;

    public BackdropDelivery(PosterBackdropLoader loader, Bitmap bitmap, int token, int accent) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.token = token;
        this.accent = accent;
    }

    @Override
    public void run() {
        loader.deliver(bitmap, token, accent);
    }
}
