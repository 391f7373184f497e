/*
 * start keeps the view and a joined title in static fields and then starts the service.
 * onStartCommand reads that title to build the foreground notification, stop clears the view and
 * stops the service, and onDestroy clears the running flag.
 */
package com.github.tvbox.osc.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.MyVideoView;

/**
 * Keeps playback going while the player screen is in the background or picture-in-picture:
 * {@link #start} starts the service for the video view (true when it runs), {@link #stop} ends it.
 * Its notification shows the title ("name&&subtitle") with previous, pause, play and next buttons,
 * sent to the screen as VOD_CONTROL broadcasts (extra "action": prev, pause, play, next).
 */
public class PlayService extends Service {
    /**
     * Set only after startService returns without throwing, and cleared by stop and onDestroy.
     * stop asks the system to stop the service only while this is true.
     */
    public static volatile boolean running;
    /**
     * The view whose context starts and stops the service; null before start and after stop.
     */
    public static volatile MyVideoView videoView;
    public static volatile String title;

    public static boolean start(MyVideoView view, String name, String subtitle, String poster, String extra, boolean live, boolean web) {
        if (view == null) return false;
        videoView = view;
        // Name and subtitle travel as one string and are split again in onStartCommand: name A
        // with subtitle B gives A&&B, and with no subtitle it is just A.
        title = subtitle == null || subtitle.isEmpty() ? name : name + "&&" + subtitle;
        try {
            // startService may throw when the app is in the background; the view is then dropped
            // and start reports false.
            view.getContext().startService(new Intent(view.getContext(), PlayService.class));
        } catch (RuntimeException e) {
            videoView = null;
            return false;
        }
        running = true;
        return true;
    }

    public static void stop() {
        MyVideoView view = videoView;
        // Cleared first, so a second stop without a new start does nothing.
        videoView = null;
        if (running && view != null) {
            view.getContext().stopService(new Intent(view.getContext(), PlayService.class));
        }
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist from API 26; creating one that already exists does nothing, so every
        // start command can call this.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel("play", "播放", NotificationManager.IMPORTANCE_LOW));
        }
        // String.valueOf turns a null title into the text null instead of failing, and the limit
        // of 2 keeps any further && inside the subtitle.
        String[] names = String.valueOf(title).split("&&", 2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "play")
                .setSmallIcon(R.drawable.ic_play_24).setContentTitle(names[0])
                .setContentText(names.length > 1 ? names[1] : null).setOngoing(true);
        String[] actions = {"prev", "pause", "play", "next"};
        String[] labels = {"上一个", "暂停", "播放", "下一个"};
        int[] icons = {R.drawable.ic_prev_24, R.drawable.ic_pause_24, R.drawable.ic_play_24, R.drawable.ic_next_24};
        int immutable = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        for (int i = 0; i < actions.length; i++) {
            Intent control = new Intent("VOD_CONTROL").setPackage(getPackageName()).putExtra("action", actions[i]);
            // The request code i gives each button its own PendingIntent. With one shared code,
            // FLAG_UPDATE_CURRENT would make all four send the last action.
            builder.addAction(icons[i], labels[i], PendingIntent.getBroadcast(this, i, control, PendingIntent.FLAG_UPDATE_CURRENT | immutable));
        }
        startForeground(1, builder.build());
        // Not sticky: if the system kills the process, the service is not recreated until a new
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
