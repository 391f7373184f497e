package com.github.tvbox.osc.util;

import com.github.tvbox.osc.bean.Subscription;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/** The saved subscriptions: a JSON list kept in Hawk under "subscriptions". */
public final class SubscriptionHelper {
    public static final String KEY = "subscriptions";

    /**
     * Keeps List<Subscription> at runtime so Gson can read the generic list despite type erasure.
     */
    static class SubscriptionListType extends TypeToken<List<Subscription>> {
    }

    /** The saved list, empty when none is saved. */
    public static List<Subscription> getSubscriptions() {
        String json = Hawk.get(KEY, "");
        List<Subscription> list = json.isEmpty() ? null : new Gson().fromJson(json, new SubscriptionListType().getType());
        return list == null ? new ArrayList<>() : list;
    }
}
