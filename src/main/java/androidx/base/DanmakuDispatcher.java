package androidx.base;

import java.util.ArrayDeque;
import java.util.HashSet;

/**
 * Hands the comments (a, sorted by time) to the renderer as the video reaches them: b the next
 * one, c how many were handed, d the last position, e whether it was seeded; f the comments due
 * that had no room yet, g those already shown.
 */
public final class DanmakuDispatcher {
    /** Comments already shown, by index. */
    public static final class Shown {
        public final HashSet<Integer> set = new HashSet<>();

        public void a() {
            set.clear();
        }
    }

    /** Comments due longer ago than this are dropped. */
    public static final long LATE_MS = 3000;

    public final DanmakuRenderer renderer;
    public DanmakuEntry[] a;
    public int b;
    public int c;
    public long d;
    public boolean e;
    public final ArrayDeque<DanmakuEntry> f = new ArrayDeque<>();
    public final Shown g = new Shown();

    public DanmakuDispatcher(DanmakuRenderer renderer) {
        this.renderer = renderer;
    }

    /** Starts over at position (a seek): the screen is cleared and the next comment is the first at or after it. */
    public void b(long position) {
        renderer.a();
        f.clear();
        g.a();
        d = position;
        e = true;
        b = 0;
        if (a == null) return;
        while (b < a.length && a[b] != null && a[b].a >= 0 && a[b].a < position) b++;
    }

    /** Hands what is due at position to the renderer. */
    public void a(long position) {
        if (a == null) return;
        while (!f.isEmpty() && (f.peek().a < position - LATE_MS || renderer.d(f.peek(), position))) f.poll();
        while (b < a.length && (a[b] == null || a[b].a <= position)) {
            int index = b++;
            DanmakuEntry p = a[index];
            if (p == null || p.a < position - LATE_MS || !g.set.add(index)) continue;
            c++;
            if (!renderer.d(p, position)) f.add(p);
        }
        d = position;
    }
}
