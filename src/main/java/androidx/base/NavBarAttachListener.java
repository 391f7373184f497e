package androidx.base;

import android.view.View;

/** Attach listeners, chosen by kind. */
public final class NavBarAttachListener implements View.OnAttachStateChangeListener {
    public final Object a;
    public final int b;

    public NavBarAttachListener(Object a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        switch (b) {
            case 1:
                // GlassNavBar's nav view: the capsule is placed again on the next layout
                if (v.getParent() instanceof View) ((View) v.getParent()).requestLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
