package androidx.base;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.github.tvbox.osc.ui.widget.GlassNavBar;

/** Spring properties of GlassNavBar's capsule: kind 0 its position in slots, kind 1 its scale. */
public final class GlassNavSpringProperty extends FloatPropertyCompat<GlassNavBar> {
    public final int a;

    public GlassNavSpringProperty(String name, int a) {
        super(name);
        this.a = a;
    }

    @Override
    public float getValue(GlassNavBar bar) {
        return a == 0 ? bar.position : bar.scale;
    }

    @Override
    public void setValue(GlassNavBar bar, float value) {
        if (a == 0) {
            bar.position = value;
            // the pop springs back to rest once the capsule arrives
            if (value == bar.targetPosition) {
                bar.isAnimating = false;
                if (bar.popSpring != null) bar.popSpring.animateToFinalPosition(1f);
            }
        } else {
            bar.scale = value;
        }
        bar.updateIndicator();
    }
}
