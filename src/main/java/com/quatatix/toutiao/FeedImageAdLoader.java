package com.quatatix.toutiao;

/** Loads Pangle self-rendered feed native ads with image creatives. */
public class FeedImageAdLoader extends NativeAdDelegate {

    public FeedImageAdLoader(TouTiaoNativeAdAdapter adapter) {
        super(adapter, false, false);
    }
}
