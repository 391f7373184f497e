package com.github.tvbox.osc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.tvbox.osc.player.MyVideoView;

/**
 * Keeps playback going while the player screen is in the background or picture-in-picture:
 * {@link #start} starts the service for the video view (true when it runs), {@link #stop} ends it.
 */
public class PlayService extends Service {
    public static volatile boolean running;
    public static volatile MyVideoView videoView;

    public static boolean start(MyVideoView view, String name, String subtitle, String poster, String extra, boolean live, boolean web) {
        if (view == null) return false;
        videoView = view;
        try {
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
        videoView = null;
        if (running && view != null) {
            view.getContext().stopService(new Intent(view.getContext(), PlayService.class));
        }
        running = false;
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
