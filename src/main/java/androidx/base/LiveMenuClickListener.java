package androidx.base;

import com.github.tvbox.osc.ui.activity.LiveActivity;

/** The live screen's handler of the player menu: the menu's buttons act on {@link #activity}. */
public class LiveMenuClickListener implements OnPlayerMenuClickListener {
    public final LiveActivity activity;

    public LiveMenuClickListener(LiveActivity activity) {
        this.activity = activity;
    }
}
