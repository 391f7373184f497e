package com.quatatix.gromore;

import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.Map;

/** A GroMore full-screen ad for GroInterstitialAdapter: the same as Pangle's, seen as its channel object. */
public class InterstitialAdHolder extends com.quatatix.toutiao.InterstitialAdHolder {

    protected InterstitialAdHolder(WMCustomInterstitialAdapter adapter) {
        super(adapter);
    }

    public Object getChannelObject() {
        return getAdObject();
    }

    public Map<String, Object> getNetworkOption() {
        return GroAdapterProxy.getRequestId(getMediaExtraInfo());
    }
}
