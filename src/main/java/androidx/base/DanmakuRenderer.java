package androidx.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

/**
 * Lays out and draws danmaku in a view of v x w: j the comments scrolling right to left, k those
 * scrolling left to right (kind 6), l the top and m the bottom fixed ones (in areas b and c); h the
 * paint at alpha n; f the measured widths, g the last comment of each scrolling lane. z once released.
 */
public final class DanmakuRenderer {
    public static final long FIXED_MS = 4000;
    public static final long SCROLL_MS = 8000;

    /** Text widths by text. */
    public static final class Widths {
        public final HashMap<String, Float> a = new HashMap<>();

        public float width(Paint paint, String text) {
            Float w = a.get(text);
            if (w == null) a.put(text, w = paint.measureText(text));
            return w;
        }

        public void b() {
            a.clear();
        }
    }

    /** The last comment put in each scrolling lane. */
    public static final class Lanes {
        public final HashMap<Integer, DanmakuPlacement> a = new HashMap<>();
    }

    /** A layer of scrolling comments. */
    public static final class Scroll {
        public final DanmakuRenderer r;
        public final boolean reverse;
        public final ArrayList<DanmakuPlacement> items = new ArrayList<>();

        public Scroll(DanmakuRenderer r, boolean reverse) {
            this.r = r;
            this.reverse = reverse;
        }

        /** Puts the comment in the first lane whose last comment has moved clear of the edge. */
        public boolean add(DanmakuPlacement item) {
            float gap = r.lineHeight;
            for (int lane = 0; lane < r.lanes; lane++) {
                DanmakuPlacement last = r.g.a.get(lane * 2 + (reverse ? 1 : 0));
                boolean free = last == null || !items.contains(last)
                        || (reverse ? last.c - gap > 0 : last.c + last.e + gap < r.v);
                if (!free) continue;
                item.c = reverse ? -item.e : r.v;
                item.d = (lane + 1) * r.lineHeight;
                items.add(item);
                r.g.a.put(lane * 2 + (reverse ? 1 : 0), item);
                return true;
            }
            return false;
        }

        /** Moves each comment on by dtMs; a comment crosses the view in SCROLL_MS. */
        public void step(long dtMs) {
            for (Iterator<DanmakuPlacement> it = items.iterator(); it.hasNext(); ) {
                DanmakuPlacement q = it.next();
                float dx = (r.v + q.e) * dtMs / (float) SCROLL_MS;
                q.c += reverse ? dx : -dx;
                if (reverse ? q.c > r.v : q.c + q.e < 0) it.remove();
            }
        }

        public void j(Canvas canvas) {
            for (DanmakuPlacement q : items) r.b(canvas, q);
        }

        /** The view's width changed by scale. */
        public void n(float scale) {
            for (DanmakuPlacement q : items) q.c *= scale;
        }
    }

    public final Paint h = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float n = 1f;
    public final Scroll j = new Scroll(this, false);
    public final Scroll k = new Scroll(this, true);
    public final FixedDanmakuLayer l = new FixedDanmakuLayer(this, true);
    public final FixedDanmakuLayer m = new FixedDanmakuLayer(this, false);
    public final RectF b = new RectF();
    public final RectF c = new RectF();
    public final Widths f = new Widths();
    public final Lanes g = new Lanes();
    public int v;
    public int w;
    public ExecutorService x;
    public boolean z;
    public float lineHeight;
    public int lanes = 1;

    public DanmakuRenderer(Context context) {
        h.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
        h.setFakeBoldText(true);
        lineHeight = h.getTextSize() * 1.3f;
    }

    /** Takes every comment off the screen. */
    public void a() {
        j.items.clear();
        k.items.clear();
        l.d.clear();
        m.d.clear();
        g.a.clear();
    }

    /** Draws a comment with a dark outline. */
    public void b(Canvas canvas, DanmakuPlacement item) {
        int alpha = h.getAlpha();
        h.setStyle(Paint.Style.STROKE);
        h.setStrokeWidth(3);
        h.setColor(0xFF000000);
        h.setAlpha(alpha);
        canvas.drawText(item.a.b, item.c, item.d, h);
        h.setStyle(Paint.Style.FILL);
        h.setColor(item.a.d | 0xFF000000);
        h.setAlpha(alpha);
        canvas.drawText(item.a.b, item.c, item.d, h);
    }

    /** Whether it has a size to lay out in. */
    public boolean c() {
        return v > 0 && w > 0;
    }

    /** How many comments are on screen. */
    public int e() {
        return j.items.size() + k.items.size() + l.d.size() + m.d.size();
    }

    /** The fixed comments' areas: the top and bottom halves. */
    public void h() {
        b.set(0, 0, v, w / 2f);
        c.set(0, w / 2f, v, w);
    }

    /** Scrolling lanes fill the top three quarters. */
    public void j() {
        lanes = Math.max(1, (int) (w * 0.75f / lineHeight));
    }

    /** Shows comment p at video position now; false when there is no room for it yet. */
    public boolean d(DanmakuEntry p, long now) {
        if (z || !c()) return false;
        DanmakuPlacement item = new DanmakuPlacement(p, f.width(h, p.b));
        switch (p.c) {
            case 5:
                return l.add(item, now);
            case 4:
                return m.add(item, now);
            case 6:
                return k.add(item);
            default:
                return j.add(item);
        }
    }

    /** Moves the scrolling comments on by dtMs and lets the fixed ones due at now go. */
    public void i(long dtMs, long now) {
        j.step(dtMs);
        k.step(dtMs);
        l.expire(now);
        m.expire(now);
    }
}
