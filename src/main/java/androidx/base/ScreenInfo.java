package androidx.base;

import android.content.res.Configuration;

import com.github.tvbox.osc.base.App;

/** Screen facts: {@link #o} whether the screen is in portrait. */
public final class ScreenInfo {
    private ScreenInfo() {
    }

    public static boolean o() {
        return App.instance.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
