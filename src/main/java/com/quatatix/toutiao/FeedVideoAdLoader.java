package com.quatatix.toutiao;

/** Loads Pangle self-rendered feed native ads with video creatives. */
public class FeedVideoAdLoader extends NativeAdDelegate {

    public FeedVideoAdLoader(TouTiaoNativeAdAdapter adapter) {
        super(adapter, false, true);
    }
}
