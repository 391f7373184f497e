package androidx.base;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Makes a blurred backdrop of a poster off the main thread; a result for an older token is dropped. */
public class PosterBackdropLoader {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int token;
    public Bitmap backdrop;
    public int accent;

    public void deliver(Bitmap bitmap, int resultToken, int color) {
        if (resultToken != token) {
            if (bitmap != null) bitmap.recycle();
            return;
        }
        backdrop = bitmap;
        accent = color;
    }
}
