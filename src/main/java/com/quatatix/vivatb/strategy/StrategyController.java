package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;

import java.util.Map;

/** Runs a placement's plan of ad sources for one controller. */
public class StrategyController {

    /** Told whether a source's bid token came. */
    public abstract static class BidTokenListener {
        public abstract void onBidTokenSuccess(AdInfo info, AdStrategy strategy, Map<String, String> token);

        public void onBidTokenFail(AdInfo info, AdStrategy strategy, int code, String message) {
            onBidTokenFailed(info, strategy, code, message);
        }

        public void onBidTokenFailed(AdInfo info, AdStrategy strategy, int code, String message) {
        }
    }

    /** Told a client-bidding source's price, or why there is none. */
    public abstract static class BiddingPriceListener {
        public abstract void onBiddingPrice(AdStrategy strategy, String price);

        public abstract void onBiddingFailed(AdStrategy strategy, WMAdapterError error);

        public void onBidPriceLoaded(AdStrategy strategy, String price) {
            onBiddingPrice(strategy, price);
        }

        public void onBiddingFail(AdStrategy strategy, WMAdapterError error) {
            onBiddingFailed(strategy, error);
        }

        public void onBidPriceFailed(AdStrategy strategy, WMAdapterError error) {
            onBiddingFailed(strategy, error);
        }
    }
}
