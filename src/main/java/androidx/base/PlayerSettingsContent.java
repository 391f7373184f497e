package androidx.base;

import android.content.Context;
import android.view.View;

/** What a player's settings panel shows: {@link #a} makes its view. */
public abstract class PlayerSettingsContent {
    public abstract View a(Context context);
}
