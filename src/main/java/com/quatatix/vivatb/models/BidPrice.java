package com.quatatix.vivatb.models;

/** A price an adapter's network bid, as text. */
public class BidPrice {
    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public BidPrice(int price) {
        this(String.valueOf(price));
    }

    public BidPrice(double price) {
        this(String.valueOf(price));
    }

    public String getPrice() {
        return price;
    }
}
