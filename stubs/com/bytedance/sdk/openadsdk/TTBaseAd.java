package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: what every loaded ad
 * has (its slot, request info and price; the bidding results reported to it need no keeping).
 */
public abstract class TTBaseAd implements TTClientBidding {
    protected final AdSlot slot;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    protected TTBaseAd(AdSlot slot) {
        this.slot = slot;
        mediaExtraInfo.put("request_id", "tt-" + slot.getCodeId() + "-" + System.nanoTime());
        mediaExtraInfo.put("price", PlainAd.price(slot.getCodeId()));
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    @Override
    public void setPrice(double p) {
    }

    @Override
    public void win(double auctionBidToWin) {
    }

    @Override
    public void loss(double auctionPrice, String lossReason, String winBidder) {
    }
}
