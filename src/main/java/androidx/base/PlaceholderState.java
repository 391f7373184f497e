package androidx.base;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** A poster placeholder's drawable state for day or night mode; each view gets its own drawable from it. */
public final class PlaceholderState {
    public final boolean a;
    public final Drawable.ConstantState b;

    public PlaceholderState(boolean night, Drawable.ConstantState state) {
        this.a = night;
        this.b = state;
    }

    public Drawable newDrawable(Resources res) {
        return b != null ? b.newDrawable(res) : new ColorDrawable(a ? 0xFF263238 : 0xFFCFD8DC);
    }
}
