package com.github.tvbox.osc.player.controller;

import android.content.Context;

import androidx.base.LocalControllerListener;

import org.json.JSONObject;

/**
 * Interim stand-in for LocalVideoController until the first-commit
 * src/main/java/.../player/controller/LocalVideoController.java joins the build (local playback
 * issue): the members DispatchRunnable uses.
 */
public class LocalVideoController extends BaseController {
    public LocalControllerListener listener;
    public JSONObject playerConfig;

    public LocalVideoController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public void setListener(LocalControllerListener listener) {
        this.listener = listener;
    }

    public void setPlayerConfig(JSONObject config) {
        playerConfig = config;
    }
}
