package androidx.base;

import android.app.Activity;
import android.view.View;

/** A back view's tap (kind 7: TvSyncActivity's title bar) closes the screen. */
public final class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
