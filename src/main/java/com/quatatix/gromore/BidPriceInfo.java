package com.quatatix.gromore;

/** Which source inside GroMore's mediation filled an ad, and at what price. */
public class BidPriceInfo {
    public String price;
    public String sdkName;
    public String adnName;
    public String customAdnName;
    public String slotId;
    public String levelTag;
    public String requestId;
    public int reqBiddingType;
}
