package com.quatatix.toutiao;

/** Loads Pangle express (Pangle-drawn) native ads with video creatives. */
public class ExpressVideoAdLoader extends NativeAdDelegate {

    public ExpressVideoAdLoader(TouTiaoNativeAdAdapter adapter) {
        super(adapter, true, true);
    }
}
