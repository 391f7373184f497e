package com.github.tvbox.osc.bean;

import android.text.TextUtils;

/**
 * A saved subscription: a config (type 0) or a live source (type 1). A live subscription may name
 * its own EPG, logo pattern and the spider (api and jar) that reads it; one that came with the
 * app config is marked fromConfig.
 */
public class Subscription {
    private String name;
    private String url;
    private int type;
    private boolean fromConfig;
    private String epg;
    private String logo;
    private String spiderApi;
    private String spiderJar;

    public Subscription() {
    }

    /** One typed on a page (SubscriptionDialog). */
    public Subscription(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isFromConfig() {
        return fromConfig;
    }

    public String getEpg() {
        return epg;
    }

    public String getLogo() {
        return logo;
    }

    public String getSpiderApi() {
        return spiderApi;
    }

    public String getSpiderJar() {
        return spiderJar;
    }

    /** Whether a spider, not a plain playlist address, reads this live source. */
    public boolean hasLiveSpider() {
        return !TextUtils.isEmpty(spiderApi);
    }
}
