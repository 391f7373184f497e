package com.github.tvbox.osc.util;

import com.github.tvbox.osc.bean.Subscription;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/** The saved subscriptions: a JSON list kept in Hawk under "subscriptions". */
public final class SubscriptionHelper {
    public static final String KEY = "subscriptions";

    /** The saved list, empty when none is saved. */
    public static List<Subscription> getSubscriptions() {
        String json = Hawk.get(KEY, "");
        List<Subscription> list = json.isEmpty() ? null : new Gson().fromJson(json, new SubscriptionHelper$1().getType());
        return list == null ? new ArrayList<>() : list;
    }
}
