package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.utils.HttpSender;

/** Sends a server-bid source's win or loss notice url (the macros already filled). */
public class s2sUrlSender {
    public static void send(String url, String type, AdStrategy strategy, WindMillAdRequest request) {
        HttpSender.send(url, null, null);
    }
}
