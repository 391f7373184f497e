/*
 * Shows the clock, the player's TCP speed and the video size in text views. updateTask refreshes
 * them once a second by posting itself again on the clock view for as long as running is true.
 * stop clears the flag and removes the pending post. The code here never sets running to true or
 * first posts updateTask, so the caller must do both.
 */
package androidx.base;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/** Refreshes the player's top info each second while it plays: clock, load speed, video size. */
public final class PlayInfoUpdater {
    public final TextView sysTime;
    public final TextView netSpeed;
    public final TextView loadSpeed;
    public final TextView videoSize;
    public final View anchorView;
    public PlayerControlWrapper player;
    public boolean running;
    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Checked before each pass, so a post already queued when stop ran does nothing and
            // the loop ends.
            if (!running) return;
            update();
            anchorView.postDelayed(this, 1000);
        }
    };

    public PlayInfoUpdater(TextView sysTime, TextView netSpeed, TextView loadSpeed, TextView videoSize) {
        this.sysTime = sysTime;
        this.netSpeed = netSpeed;
        this.loadSpeed = loadSpeed;
        this.videoSize = videoSize;
        // Posts go through the clock view, so stop removes them from that same view.
        this.anchorView = sysTime;
    }

    public void update() {
        sysTime.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));
        if (player == null) return;
        // Bytes per second become KB/s with one decimal: 153600 gives 150.0KB/s. Both speed views
        // get the same text.
        String speed = String.format(Locale.US, "%.1fKB/s", player.getTcpSpeed() / 1024f);
        if (netSpeed != null) netSpeed.setText(speed);
        if (loadSpeed != null) loadSpeed.setText(speed);
        int[] size = player.getVideoSize();
        // The text stays as it was until the player reports a width above zero.
        if (videoSize != null && size != null && size[0] > 0) videoSize.setText(size[0] + " x " + size[1]);
    }

    public void stop() {
        running = false;
        anchorView.removeCallbacks(updateTask);
    }
}
