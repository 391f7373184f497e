package androidx.base;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

/** Drawable helpers for a title bar's icons. */
public final class TitleBarDrawables {
    private TitleBarDrawables() {
    }

    /** Tints {@code drawable}; 0 leaves it as it is. */
    public static void f(Drawable drawable, int tint) {
        if (drawable != null && tint != 0) DrawableCompat.setTint(drawable, tint);
    }

    /** Sizes {@code drawable}; a width or height of 0 or less keeps its own size. */
    public static void e(Drawable drawable, int width, int height) {
        if (drawable == null) return;
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /** Puts {@code drawable} beside {@code view}'s text, on the side {@code gravity} names. */
    public static void g(TextView view, Drawable drawable, int gravity) {
        switch (Gravity.getAbsoluteGravity(gravity, view.getLayoutDirection())) {
            case Gravity.TOP:
                view.setCompoundDrawables(null, drawable, null, null);
                break;
            case Gravity.RIGHT:
                view.setCompoundDrawables(null, null, drawable, null);
                break;
            case Gravity.BOTTOM:
                view.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                view.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
