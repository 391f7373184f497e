package com.github.tvbox.osc.ui.activity;

import android.app.Activity;
import android.os.Handler;

import androidx.base.yc1;

import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.player.controller.LocalVideoController;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Interim stand-in for the local player until src/main/java/.../LocalPlayActivity.java joins the
 * build (local playback issue): an empty screen that VideoListActivity starts with the chosen
 * video, with the members DispatchRunnable and LocalProgressManager use.
 */
public class LocalPlayActivity extends Activity {
    public MyVideoView videoView;
    public LocalVideoController controller;
    public JSONObject playerConfig;
    public Handler mainHandler;
    public yc1 orientationHelper;
    public ArrayList videoList = new ArrayList<>();
    public int currentIndex;
    public String videoPath;
    public String playKey;

    public static void switchOrientation(LocalPlayActivity activity, boolean landscape) {
        activity.setRequestedOrientation(landscape ? 6 : 7);
    }

    public void resetExternalPlayState() {
    }

    public void resumeOrPlay() {
    }

    public void savePosition(long ms) {
    }

    public long resolvePosition(VideoInfo video) {
        return 0;
    }
}
