package com.github.tvbox.osc.ui.activity;

import android.app.Activity;

/**
 * Interim stand-in for LiveActivity until the first-commit
 * src/main/java/com/github/tvbox/osc/ui/activity/LiveActivity.java joins the build (live TV issue):
 * only the members DispatchRunnable uses.
 */
public class LiveActivity extends Activity {
    public int requestSeq;

    public void playChannel(int channelIndex, int groupPos, int channelPos) {
    }
}
