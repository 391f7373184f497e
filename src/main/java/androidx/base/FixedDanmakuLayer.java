package androidx.base;

import java.util.ArrayList;
import java.util.Iterator;

/** The fixed (top or bottom) comments of renderer b: d those shown, one per line, until they expire. */
public final class FixedDanmakuLayer {
    public final Object b;
    public final boolean top;
    public final ArrayList<DanmakuPlacement> d = new ArrayList<>();

    public FixedDanmakuLayer(DanmakuRenderer renderer, boolean top) {
        this.b = renderer;
        this.top = top;
    }

    /** Shows the comment on the first free line; false when every line is taken. */
    public boolean add(DanmakuPlacement item, long now) {
        DanmakuRenderer r = (DanmakuRenderer) b;
        android.graphics.RectF area = top ? r.b : r.c;
        int lines = Math.max(1, (int) (area.height() / r.lineHeight));
        for (int line = 0; line < lines; line++) {
            float y = top ? area.top + (line + 1) * r.lineHeight : area.bottom - line * r.lineHeight - r.lineHeight * 0.25f;
            boolean taken = false;
            for (DanmakuPlacement shown : d) taken |= shown.d == y;
            if (taken) continue;
            item.c = DanmakuLayoutUtils.e(area.width(), item);
            item.d = y;
            item.f = now + DanmakuRenderer.FIXED_MS;
            d.add(item);
            return true;
        }
        return false;
    }

    public void expire(long now) {
        for (Iterator<DanmakuPlacement> it = d.iterator(); it.hasNext(); ) {
            if (it.next().f <= now) it.remove();
        }
    }
}
