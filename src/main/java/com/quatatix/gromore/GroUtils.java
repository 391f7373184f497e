package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.Map;

/** GroMore helpers of the adapters: the ad type option, and the price of the source that filled an ad. */
public class GroUtils {

    /** The "adType" option of the strategy (0 when absent or not a number). */
    public static int getIntOption(Map<String, Object> extra) {
        Object v = extra == null ? null : extra.get("adType");
        if (v == null) {
            return 0;
        }
        try {
            return Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseAdType(Map<String, Object> extra) {
        return getIntOption(extra);
    }

    /** The eCPM of the shown source, or null when GroMore gives none. */
    public static String toEcpm(MediationAdEcpmInfo info) {
        return info != null ? info.getEcpm() : null;
    }

    /** The price info of the ad's shown source; the placement stands in for a missing slot id. */
    public static BidPriceInfo buildPriceInfo(TTFeedAd feedAd, int adType, String placementId, int reqBiddingType) {
        BidPriceInfo info = new BidPriceInfo();
        info.slotId = placementId;
        info.reqBiddingType = reqBiddingType;
        MediationNativeManager manager = feedAd != null ? feedAd.getMediationManager() : null;
        MediationAdEcpmInfo ecpm = manager != null ? manager.getShowEcpm() : null;
        if (ecpm != null) {
            info.price = ecpm.getEcpm();
            info.sdkName = ecpm.getSdkName();
            info.adnName = ecpm.getSdkName();
            info.customAdnName = ecpm.getCustomSdkName();
            if (ecpm.getSlotId() != null) {
                info.slotId = ecpm.getSlotId();
            }
            info.levelTag = ecpm.getLevelTag();
            info.requestId = ecpm.getRequestId();
            info.reqBiddingType = ecpm.getReqBiddingType();
        }
        return info;
    }
}
