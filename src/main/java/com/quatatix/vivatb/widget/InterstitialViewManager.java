/*
 * Picks the interstitial screen to launch for a native ad by matching its template id against four
 * known values, builds an Intent for that screen class, and starts it on show(). The constructor
 * also stores the new instance in two static fields, so code outside the instance can fetch it
 * through getBaseControl(); destroy() clears those fields. Every failure goes through reportError:
 * an empty id, an unknown id, or a missing intent or context at show time. reportError delivers at
 * most one onAdShowError per instance.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.Map;

public class InterstitialViewManager extends AdViewControl {

    /**
     * Both statics point at the most recently constructed manager. getBaseControl falls back from
     * baseControl to sControl and then always clears sControl, so sControl serves as a one-time
     * fallback.
     */
    private static AdViewControl baseControl;
    private static AdViewControl sControl;

    private Context context;
    private Intent intent;
    /**
     * Set after the first error so the listener sees at most one onAdShowError. For example, an
     * unknown template id reports in the constructor; the later show() call finds a null intent,
     * and its report is dropped.
     */
    private boolean mIsReportError = false;
    private String mTips;

    public InterstitialViewManager(Context context, WMNativeAdData nativeAdData, Map<String, Object> params, ViewInteractionListener interaction) {
        super(nativeAdData, params, interaction);
        InterstitialViewManager.baseControl = this;
        InterstitialViewManager.sControl = this;
        String mNativeTemplateId = getNativeTemplateId();
        this.context = context;
        // With an empty or null id the constructor returns early, leaving intent null.
        if (TextUtils.isEmpty(mNativeTemplateId)) {
            reportError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "nativeTemplateId is null"));
            return;
        }
        switch (mNativeTemplateId) {
            case "4102001":
                intent = new Intent(context, InterstitialView_4102001.class);
                break;
            case "4012001":
                intent = new Intent(context, InterstitialView_4012001.class);
                break;
            case "4012002":
                intent = new Intent(context, InterstitialView_4012002.class);
                break;
            case "4012003":
                intent = new Intent(context, InterstitialView_4012003.class);
                break;
            // Any other id also leaves intent null; the error message carries the id and the full
            // params map.
            default:
                reportError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),
                        "nativeTemplateId is not find " + mNativeTemplateId+" "+params));
                break;
        }
    }

    private void reportError(WMAdapterError error) {
        if (!mIsReportError) {
            mIsReportError = true;
            if (listener != null) {
                listener.onAdShowError(error);
            }
        }
    }

    public static AdViewControl getBaseControl() {
        if (baseControl == null) {
            baseControl = sControl;
        }
        sControl = null;
        return baseControl;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clears both statics whether or not they still refer to this instance, so getBaseControl
        // returns null until another manager is constructed.
        context = null;
        intent = null;
        baseControl = null;
        sControl = null;
    }

    public void setTips(String text) {
        mTips = text;
    }

    public void show() {
        if (intent == null || context == null) {
            reportError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "interstitialView is null"));
            return;
        }
        // The tips text is attached under the key "tips" only when it is non-empty; otherwise the
        // intent's extras are left as they were.
        if (!TextUtils.isEmpty(mTips)) {
            Bundle bundle = new Bundle();
            bundle.putString("tips", mTips);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);    }

}
