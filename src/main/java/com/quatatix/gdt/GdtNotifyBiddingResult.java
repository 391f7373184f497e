package com.quatatix.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;

import java.util.HashMap;
import java.util.Map;

/** Hands the mediation's win/loss of a GDT ad to GDT, as its own notice or as a no-ad notice. */
public class GdtNotifyBiddingResult {

    /** The interstitial's win or loss; an ad that is gone or not ready gets the no-ad notice. */
    public static void notifyBiddingResult(boolean win, Map<String, Object> extra, UnifiedInterstitialAD ad, WMAdBaseAdapter adapter) {
        try {
            if (ad == null || !adapter.isReady()) {
                notifyNativeBiddingResult(win, extra, ad, adapter);
                return;
            }
            Map<String, Object> map = notifyMap(win, extra, adapter);
            if (win) {
                ad.sendWinNotification(map);
            } else {
                ad.sendLossNotification(map);
            }
        } catch (Exception e) {
            SigmobLog.e("gdt notifyBiddingResult", e);
        }
    }

    /** The result of an ad that did not load (or is gone): GDT hears it as a no-ad notice. */
    public static void notifyNativeBiddingResult(boolean win, Map<String, Object> extra, Object ad, WMAdBaseAdapter adapter) {
        if (win || extra == null) {
            return;
        }
        HashMap<String, Object> info = new HashMap<>(extra);
        if (adapter.getServerExtra() != null && !info.containsKey("placementId")) {
            info.put("placementId", adapter.getServerExtra().get("placementId"));
        }
        GdtUtil.noAdReplace(adapter.getHbResponseStr(), info);
    }

    /** GDT's fields of a win or loss (see GDTAdapterProxy.castBiddingInfo). */
    public static Map<String, Object> notifyMap(boolean win, Map<String, Object> extra, WMAdBaseAdapter adapter) {
        Map<String, Object> map = GDTAdapterProxy.castBiddingInfo(win, toStrings(extra));
        SigmobLog.i(adapter.getClass().getSimpleName() + " notifyMap " + win + " " + map);
        return map;
    }

    static Map<String, String> toStrings(Map<String, Object> extra) {
        Map<String, String> m = new HashMap<>();
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                m.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        return m;
    }
}
