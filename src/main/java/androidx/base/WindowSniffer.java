package androidx.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/** Sniffs the windows a page opens; one close task is pending at a time. */
public class WindowSniffer {
    /** Told when a page opened a window. */
    public interface Listener {
        void onWindowOpened();
    }

    public final AtomicInteger generation = new AtomicInteger();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int activeGeneration;
    public int openedGeneration;
    public Runnable pendingTask;
    public Listener listener;

    public static void logUrl(String url) {
        Log.d("WindowSniffer", String.valueOf(url));
    }
}
