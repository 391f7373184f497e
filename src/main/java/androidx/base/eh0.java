package androidx.base;

import android.content.res.Configuration;

import com.github.tvbox.osc.base.App;

/** Screen facts: {@link #o} whether the screen is in portrait. */
public final class eh0 {
    private eh0() {
    }

    public static boolean o() {
        return App.instance.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
