package com.quatatix.toutiao;

/** Loads Pangle express (Pangle-drawn) native ads with image creatives. */
public class ExpressImageAdLoader extends NativeAdDelegate {

    public ExpressImageAdLoader(TouTiaoNativeAdAdapter adapter) {
        super(adapter, true, false);
    }
}
