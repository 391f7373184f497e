package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.toutiao.FeedAdWrapper;

/** A GroMore feed ad as the mediation's native ad: the same as Pangle's (FeedAdWrapper). */
public class FeedAdBannerHelper extends FeedAdWrapper {

    public FeedAdBannerHelper(TTFeedAd feedAd, int networkId) {
        super(feedAd, networkId);
    }
}
