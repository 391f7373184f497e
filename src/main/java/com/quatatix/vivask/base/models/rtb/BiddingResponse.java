package com.quatatix.vivask.base.models.rtb;

/** The price the server bid for an ad unit. */
public class BiddingResponse {
    public String currency;
    public int ecpm;
}
