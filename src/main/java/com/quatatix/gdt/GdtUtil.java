package com.quatatix.gdt;

import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTAdSdk;
import com.quatatix.vivacn.logger.SigmobLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * GDT helpers of the adapters: win/loss notice urls, the no-ad notice, load params from the
 * strategy's extras and the token field of a bid request.
 */
public class GdtUtil {
    /** Extras under this prefix go to GDT with the load request (without the prefix). */
    static final String PASS_THROUGH_PREFIX = "gdt_";

    /** Tells GDT its bid was not used (no ad, or it lost), with the loss fields it expects. */
    public static void noAdReplace(String token, HashMap<String, Object> extra) {
        if (extra == null) {
            return;
        }
        Map<String, Object> params = GDTAdapterProxy.castBiddingInfo(false, GdtNotifyBiddingResult.toStrings(extra));
        params.put("placementId", extra.get("placementId"));
        GDTAdSdk.getGDTAdManger().sendNoAdNotice(token, params);
    }

    /** Fills the url's __name__ macros with the values of the same names, url-encoded. */
    public static String s2sMacroReplace(String url, Map<String, Object> values) {
        if (TextUtils.isEmpty(url) || values == null) {
            return url;
        }
        String out = url;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
            try {
                v = URLEncoder.encode(v, "UTF-8");
            } catch (Exception ignored) {
            }
            out = out.replace("__" + e.getKey() + "__", v);
        }
        return out;
    }

    /** The load params of the extras that pass through to GDT, or null when there are none. */
    public static LoadAdParams getLoadAdParams(Class<?> adapter, Map<String, Object> extras) {
        if (extras == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            if (e.getKey() != null && e.getKey().startsWith(PASS_THROUGH_PREFIX) && e.getValue() != null) {
                info.put(e.getKey().substring(PASS_THROUGH_PREFIX.length()), String.valueOf(e.getValue()));
            }
        }
        if (info.isEmpty()) {
            return null;
        }
        SigmobLog.i(adapter.getSimpleName() + " load params " + info);
        LoadAdParams params = new LoadAdParams();
        params.setPassThroughInfo(info);
        return params;
    }

    /** The "thrmei" field of the bid request, or "" when it has none. */
    public static String getThrmei(Map<String, Object> bidRequestInfo) {
        Object v = bidRequestInfo == null ? null : bidRequestInfo.get("thrmei");
        return v == null ? "" : String.valueOf(v);
    }
}
