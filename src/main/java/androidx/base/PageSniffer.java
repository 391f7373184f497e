package androidx.base;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** Sniffs a page for its video URL; each start has a new generation, and a hit is kept per generation. */
public class PageSniffer {
    public final AtomicInteger generation = new AtomicInteger();
    public final Set<Integer> hits = new HashSet<>();
    public volatile boolean active;
    public SniffCallback callback;

    public static void logUrl(String url) {
        Log.d("PageSniffer", String.valueOf(url));
    }

    public boolean hasHit(int gen) {
        return hits.contains(gen);
    }

    public void stop() {
        active = false;
    }
}
