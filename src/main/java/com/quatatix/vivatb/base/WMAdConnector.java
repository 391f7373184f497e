/*
 * The controller side of every adapter event. Each method receives the adapter and the strategy it
 * ran, so the controller can match the event to one source of the load.
 */
package com.quatatix.vivatb.base;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.Map;

/** Events an adapter reports to its controller. */
public interface WMAdConnector extends WMAdBaseConnector {
    void adapterDidLoadAdSuccessAd(WMAdBaseAdapter adapter, AdStrategy strategy);

    /**
     * WMAdBaseAdapter.callLoadSuccess sends this just before adapterDidLoadAdSuccessAd.
     */
    void adapterDidLoadAdReady(WMAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidFailToLoadAd(WMAdBaseAdapter adapter, AdStrategy strategy, WMAdapterError error);

    /**
     * The price is the string taken from BidPrice.getPrice.
     */
    void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adapter, AdStrategy strategy, String price);

    /**
     * The extra map built by WMAdBaseAdapter.showExtra holds the strategy's ecpm and channel_id.
     */
    void adapterDidStartPlayingAd(WMAdBaseAdapter adapter, AdStrategy strategy, Map<String, String> extra);

    void adapterDidPlayEndAd(WMAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidAdClick(WMAdBaseAdapter adapter, AdStrategy strategy, Map<String, String> extra);

    /**
     * The flag comes straight from the adapter's reportReward call.
     */
    void adapterDidRewardAd(WMAdBaseAdapter adapter, AdStrategy strategy, boolean rewarded);

    void adapterDidSkipAd(WMAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidCloseAd(WMAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidAdClickDownload(WMAdBaseAdapter adapter, AdStrategy strategy);

    void adapterDidShowLangPageAd(WMAdBaseAdapter adapter, AdStrategy strategy, Map<String, String> extra);

    void adapterDidFailToPlayingAd(WMAdBaseAdapter adapter, AdStrategy strategy, WMAdapterError error);
}
