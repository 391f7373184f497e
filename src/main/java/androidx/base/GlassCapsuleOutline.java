package androidx.base;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.github.tvbox.osc.ui.widget.GlassCapsule;

/** GlassCapsule's outline: a rounded rectangle, of half its height unless a radius is set. */
public final class GlassCapsuleOutline extends ViewOutlineProvider {
    public final GlassCapsule a;

    public GlassCapsuleOutline(GlassCapsule a) {
        this.a = a;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        float radius = a.cornerRadius >= 0 ? a.cornerRadius : view.getHeight() / 2f;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
