package androidx.base;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * A live source played inside a web page: b the page's WebView while one plays (a posts to the
 * main thread), p whether its media was paused by the app. This build opens no web page for a
 * source ({@link LiveSourcePlayer} reports such a source as failed), so b stays null and {@link #g}/{@link #h}
 * false.
 */
public final class LiveWebPageState {
    public static final Handler a = new Handler(Looper.getMainLooper());
    public static volatile WebView b;
    public static volatile boolean p;

    private LiveWebPageState() {
    }

    /** Whether a web page is playing the live source. */
    public static boolean g() {
        return b != null;
    }

    /** Whether a web page is still being loaded for the live source. */
    public static boolean h() {
        return b != null && b.getProgress() < 100;
    }

    /** The page's media was paused (picture-in-picture of the player). */
    public static void l() {
        p = true;
    }

    /** The page's media plays again. */
    public static void q() {
        p = false;
    }

    /** Lets the page go. */
    public static void p() {
        WebView view = b;
        b = null;
        p = false;
        if (view != null) a.post(view::destroy);
    }
}
