package com.quatatix.vivatb.base;

import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

/** Bidding result maps: the mediation's own keys, and the keys adapters hand to their networks. */
public class WMBidUtil {
    public static final String ECPM = "ecpm";
    public static final String WIN_ECPM = "win_ecpm";
    public static final String LOSS_ECPM = "loss_ecpm";
    public static final String REASON = "reason";
    public static final String WINNER_CHANNEL = "winner_channel";
    public static final String WINNER_ECPM = "winner_ecpm";
    public static final String WINNER_IDTYPE = "winner_idtype";
    public static final String WINNER_BIDFLOOR = "winner_bidfloor";
    public static final String AD_USERNAME = "ad_username";
    public static final String AD_TITLE = "ad_title";
    public static final String MATERIAL_TYPE = "material_type";

    /** Loss reasons: outbid, and not taking part. */
    public static final String REASON_LOW_PRICE = "1";
    public static final String REASON_OTHER = "2";

    /** Info on the winner of an outside bidding round (an ad's own details), when one ran. */
    private static Map<String, Object> xBiddingInfo;

    public static Map<String, Object> getXBiddingInfo() {
        return xBiddingInfo;
    }

    public static void setXBiddingInfo(Map<String, Object> info) {
        xBiddingInfo = info;
    }

    /** The result as the adapters pass it on: the price paid on a win, the winning price and bidder on a loss. */
    public static Map<String, Object> getBidInfoToOut(boolean win, Map<String, Object> info) {
        Map<String, Object> out = new HashMap<>();
        if (info == null) return out;
        Object ecpm = info.get(ECPM) != null ? info.get(ECPM) : info.get(WIN_ECPM);
        if (win) {
            out.put("bidEcpm", ecpm);
            out.put("lossBidEcpm", info.get(LOSS_ECPM));
        } else {
            out.put("auctionPrice", ecpm);
            out.put("auctionBidToWin", info.get(WIN_ECPM) != null ? info.get(WIN_ECPM) : ecpm);
            out.put("winBidder", info.get(WINNER_CHANNEL));
            out.put("lossReason", info.get(REASON));
        }
        return out;
    }

    /** The out map of a network that takes the winner's own channel id, or null when no winner is named. */
    public static Map<String, Object> getBidInfoWithChannel(int channelId, boolean win, Map<String, Object> info, Map<String, Object> out) {
        if (info == null || info.get(WINNER_CHANNEL) == null) return null;
        Map<String, Object> result = new HashMap<>(out == null ? new HashMap<String, Object>() : out);
        result.put("adnId", channelId);
        result.put("winBidder", String.valueOf(info.get(WINNER_CHANNEL)).equals(String.valueOf(channelId)) ? "self" : info.get(WINNER_CHANNEL));
        return result;
    }

    /** Loss notice of one source (self): the winner's price and channel, the runner-up's price. */
    public static Map<String, Object> getLossOriginalBidInfo(AdStrategy winner, AdStrategy second, AdStrategy self) {
        Map<String, Object> map = new HashMap<>();
        if (winner != null) {
            map.put(ECPM, winner.getEcpm());
            map.put(WIN_ECPM, winner.getEcpm());
            map.put(WINNER_CHANNEL, String.valueOf(winner.getChannelId()));
            map.put(WINNER_ECPM, winner.getEcpm());
            map.put(WINNER_IDTYPE, String.valueOf(winner.getHbType()));
            map.put(WINNER_BIDFLOOR, String.valueOf(winner.getBidFloor()));
        }
        if (second != null) map.put(LOSS_ECPM, second.getEcpm());
        map.put(REASON, winner != null && self != null && self != winner ? REASON_LOW_PRICE : REASON_OTHER);
        return map;
    }

    /** Win notice of the winner: its own price and the best losing price. */
    public static Map<String, Object> getWinOriginalBidInfo(AdStrategy winner, AdStrategy second, AdStrategy other) {
        Map<String, Object> map = new HashMap<>();
        if (winner != null) {
            map.put(ECPM, winner.getEcpm());
            map.put(WIN_ECPM, winner.getEcpm());
            map.put(WINNER_CHANNEL, String.valueOf(winner.getChannelId()));
        }
        AdStrategy loser = second != null ? second : other;
        if (loser != null) map.put(LOSS_ECPM, loser.getEcpm());
        return map;
    }

    public static int parseInt(Object value) {
        return value == null ? 0 : parseInt(String.valueOf(value));
    }

    public static int parseInt(String value) {
        try {
            return (int) Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Long parseLong(Object value) {
        return value == null ? 0L : parseLong(String.valueOf(value));
    }

    public static Long parseLong(String value) {
        try {
            return (long) Double.parseDouble(value);
        } catch (Exception e) {
            return 0L;
        }
    }
}
