package androidx.base;

import com.github.tvbox.osc.ui.activity.MainActivity;

/** MainActivity jobs posted to its window, chosen by kind. */
public final class MainReloadTask implements Runnable {
    public final MainActivity a;
    public final int b;

    public MainReloadTask(MainActivity a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                // theme changed: the home page reloads from its cache (use_cache on the intent)
                if (!a.isFinishing() && !a.isDestroyed()) a.onNewIntent(a.getIntent());
                break;
            default:
                break;
        }
    }
}
