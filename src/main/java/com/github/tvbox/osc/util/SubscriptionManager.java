package com.github.tvbox.osc.util;

import com.github.tvbox.osc.bean.Subscription;

import java.util.List;

/** The saved subscriptions ({@link SubscriptionHelper}, under the name TvSyncActivity calls). */
public final class SubscriptionManager {
    private SubscriptionManager() {
    }

    public static List<Subscription> loadAll() {
        return SubscriptionHelper.getSubscriptions();
    }
}
