package com.quatatix.vivatb;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;

/** Hears each ad source of a load: bidding and loading start, success and failure. */
public interface WMAdSourceStatusListener {
    void onAdSourceBiddingStart(AdInfo info);

    void onAdSourceBiddingFailed(AdInfo info, WMAdapterError error);

    void onAdSourceLoadStart(AdInfo info);

    void onAdSourceLoadSuccess(AdInfo info);

    void onAdSourceLoadFailed(AdInfo info, WMAdapterError error);
}
