package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) / GroMore ad SDK, which can't be had here: the bidding result reported back to an ad. */
public interface TTClientBidding {
    void setPrice(double price);

    void win(double auctionBidToWin);

    void loss(double auctionPrice, String lossReason, String winBidder);
}
