package com.github.tvbox.osc.bean;

import androidx.base.PlayerHelper;

import com.github.tvbox.osc.player.MyVideoView;
import com.orhanobut.hawk.Hawk;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The live player's engine: the default live player type (Hawk live_play_type, Exo unless set)
 * and a type chosen for a single channel (Hawk live_channel_player, by channel name).
 */
public class LivePlayerManager {
    /** The type the video view is set up for, -1 before init. */
    public int currentType = -1;

    /** Sets the video view up for the default live player type. */
    public void init(MyVideoView videoView) {
        apply(videoView, Hawk.get("live_play_type", PlayerHelper.EXO));
    }

    /**
     * Sets the video view up for the channel's own type, else the default one; true when that
     * changed the engine (the channel then plays on a freshly made player).
     */
    public boolean getLiveChannelPlayer(MyVideoView videoView, String channelName) {
        HashMap<String, Integer> types = Hawk.get("live_channel_player", new HashMap<String, Integer>());
        Integer type = channelName == null ? null : types.get(channelName);
        int wanted = type != null ? type : Hawk.get("live_play_type", PlayerHelper.EXO);
        if (wanted == currentType) return false;
        apply(videoView, wanted);
        return true;
    }

    private void apply(MyVideoView videoView, int type) {
        if (videoView == null) return;
        try {
            PlayerHelper.applyConfig(videoView, new JSONObject().put("pl", type));
            currentType = type;
        } catch (Exception ignored) {
        }
    }
}
