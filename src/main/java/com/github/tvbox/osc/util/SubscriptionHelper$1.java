package com.github.tvbox.osc.util;

import com.github.tvbox.osc.bean.Subscription;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Keeps List<Subscription> at runtime so Gson can read the generic list despite type erasure.
 */
class SubscriptionHelper$1 extends TypeToken<List<Subscription>> {
    public SubscriptionHelper$1() {
    }
}
