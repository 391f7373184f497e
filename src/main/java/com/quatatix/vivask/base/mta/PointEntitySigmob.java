package com.quatatix.vivask.base.mta;

import com.quatatix.vivacn.common.mta.PointEntitySuper;
import com.quatatix.vivatb.utils.HttpSender;

/** An analytics event of the network-side loader, sent to its own server. */
public class PointEntitySigmob extends PointEntitySuper {
    private final String url;

    public PointEntitySigmob(String url) {
        this.url = url;
    }

    public void put(String key, Object value) {
        set(key, value);
    }

    @Override
    public void commit() {
        HttpSender.send(url, toJson().toString(), null);
    }
}
