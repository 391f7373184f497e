package com.quatatix.sigmob;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/** The extra options a Sigmob ad request carries: who asks (the mediation's channel and bidding). */
public class ExtOptionsFactory {

    public static Map<String, Object> createExtOptions(String tag, WMAdBaseAdapter adapter) {
        Map<String, Object> options = new HashMap<>();
        options.put("channel_id", adapter.getChannelId());
        options.put("bidding_type", adapter.getBiddingType());
        if (adapter.getUserId() != null) {
            options.put("user_id", adapter.getUserId());
        }
        SigmobLog.i(tag + "createExtOptions: " + options);
        return options;
    }
}
