/*
 * Loads native ads for one placement and hands them to a listener as wrapped ad data. If the
 * placement's request interval has not yet passed, the ads come from the local cache. Otherwise a
 * network request goes out through AdRequestSender, with this object as its callback. A
 * main-looper Handler serves both as the timeout clock and as the thread that listener callbacks
 * are posted to. The loading flag is shared state: load sets it, notifyListener clears it, and the
 * response, failure and timeout paths do nothing once it is false. Per-placement request and ad
 * counters are updated and saved on both the cache and network paths.
 */
package com.quatatix.vivask.nativead;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeAdRequest;
import com.quatatix.vivask.base.SdkConfig;
import com.quatatix.vivask.base.common.AdCacheManager;
import com.quatatix.vivask.base.common.PlacementRequestRecord;
import com.quatatix.vivask.base.common.PlacementTotalRecord;
import com.quatatix.vivask.base.common.PointTracker;
import com.quatatix.vivask.base.models.BaseAdUnit;
import com.quatatix.vivask.base.models.LoadAdRequest;
import com.quatatix.vivask.base.models.rtb.BiddingResponse;
import com.quatatix.vivask.base.mta.PointEntitySigmob;
import com.quatatix.vivask.base.network.AdRequestSender;
import com.quatatix.vivask.base.utils.ListUtils;
import com.quatatix.vivask.manager.AdUnitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader implements AdRequestSender.Listener {
    public static final int MODE_NONE = 0;
    public static final int MODE_NETWORK = 1;
    public static final int MODE_CACHE = 2;
    public static final int MODE_BIDDING = 3;

    public static final int STATE_READY = 1;
    public static final int STATE_FAILED = 2;
    private NativeAdListener2 listener;

    private final WindNativeAdRequest adRequest;
    private boolean loading;
    private List<BaseAdUnit> adUnits;
    /**
     * Message id for the pending timeout; notifyListener removes it so a stale timeout cannot fire
     * after a result has been delivered.
     */
    private final int timeoutMessageWhat = 0x00005001;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == timeoutMessageWhat) {
                // The timeout is reported only if no result has cleared the loading flag, so a
                // response that arrived first is not followed by a second, failing callback.
                if (isLoading(NativeAdLoader.this)) {
                    getHandler(NativeAdLoader.this).removeMessages(timeoutMessageWhat);
                    NativeAdLoader.dispatchResult(NativeAdLoader.this, null,
                            WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getErrorCode(),
                            WindAdError.ERROR_SIGMOB_AD_TIME_OUT.getMessage());
                }
            }
        }
    };

    public NativeAdLoader(WindNativeAdRequest request, NativeAdListener2 listener) {
        this.adRequest = request;
        this.listener = listener;
    }

    /**
     * Returns MODE_NETWORK when a network request was started and the result will arrive later, or
     * MODE_NONE when the outcome (error, cached ads or no ad) has already been queued to the
     * listener.
     */
    public int load(int ad_count, String bidToken, int bidFloor, String currency, String traceId) {
        String placementId = adRequest.getPlacementId();
        int mode = MODE_NETWORK;
        loading = true;
        PlacementRequestRecord placementReport = PlacementRequestRecord.get(placementId);
        LoadAdRequest loadAdRequest = new LoadAdRequest(adRequest);
        loadAdRequest.setBidToken(bidToken);
        loadAdRequest.setBidFloor(bidFloor);
        loadAdRequest.setCurrency(currency);
        loadAdRequest.setAd_count(ad_count);
        loadAdRequest.setTraceId(traceId);
        // Both the per-request and the total counters count the attempt even when ad_count turns
        // out to be invalid below.
        placementReport.requestCount++;

        PlacementTotalRecord report = PlacementTotalRecord.get(placementId);
        ++report.requestCount;

        // A count below one fails at once with the ad-count error and sends no request.
        if (ad_count < 1) {
            notifyListener(null,
                    WindAdError.ERROR_SIGMOB_NATIVE_ADCOUNT.getErrorCode(),
                    WindAdError.ERROR_SIGMOB_NATIVE_ADCOUNT.getMessage());

            mode = MODE_NONE;
        } else if (placementReport.lastRequestTime > 0 && placementReport.requestInterval * 1000L + placementReport.lastRequestTime > System.currentTimeMillis()) {
            List<BaseAdUnit> baseAdUnits = AdCacheManager.getCachedAdUnits(
                    placementId, placementReport.cacheStrategy, ad_count);

            if (!baseAdUnits.isEmpty()) {
                adUnits = baseAdUnits;
                List<WindNativeAdData> nativeAdData = new ArrayList<>();

                for (int i = 0; i < baseAdUnits.size(); i++) {
                    BaseAdUnit baseAdUnit = baseAdUnits.get(i);
                    // Cached units are restamped with this request's load id so that later
                    // tracking ties them to the current load.
                    baseAdUnit.setLoad_id(loadAdRequest.getLoadId());
                    nativeAdData.add(wrapAd(baseAdUnit));

                    // A unit may be dropped from the cache after it has been wrapped; the wrapped
                    // copy still goes to the listener.
                    if (AdUnitHelper.shouldRemoveFromCache(baseAdUnit)) {
                        AdCacheManager.getInstance().removeAdUnit(baseAdUnit);
                    }
                }

                // The ready event is tracked once per load, using only the first unit.
                reportReady(adUnits.get(0), loadAdRequest);

                placementReport.adCount += baseAdUnits.size();
                report.adCount += baseAdUnits.size();
                notifyListener(nativeAdData, 0, null);
                mode = MODE_NONE;
            } else {
                notifyListener(null,
                        WindAdError.ERROR_NO_AD.getErrorCode(),
                        WindAdError.ERROR_NO_AD.getMessage());

                mode = MODE_NONE;
            }
        } else {
            // The timeout is armed before the request goes out; if neither onAdResponse nor
            // onLoadFail arrives within the configured load timeout, the handler delivers
            // ERROR_SIGMOB_AD_TIME_OUT.
            timeoutHandler.sendEmptyMessageDelayed(timeoutMessageWhat,
                    SdkConfig.getInstance().getLoadTimeout());

            // Only the network path updates lastRequestTime, so the cache window is always
            // measured from the last real request.
            placementReport.lastRequestTime = System.currentTimeMillis();
            AdRequestSender.send(loadAdRequest, this);
        }

        // Both records are saved whichever branch ran, including the early-failure and cache
        // branches.
        PlacementRequestRecord.save(placementId, placementReport);
        PlacementTotalRecord.save(placementId, report);
        return mode;
    }

    /**
     * This and the other result getters read the first unit of the last successful result and
     * return null when nothing has been loaded.
     */
    public String getCurrency() {
        if (adUnits == null || adUnits.isEmpty())
            return null;
        BaseAdUnit baseAdUnit = adUnits.get(0);
        return baseAdUnit != null && baseAdUnit.bidding_response != null ? baseAdUnit.bidding_response.currency : null;
    }

    public String getEcpm() {
        if (adUnits == null || adUnits.isEmpty())
            return null;
        BaseAdUnit baseAdUnit = adUnits.get(0);
        return baseAdUnit != null && baseAdUnit.bidding_response != null ? String.valueOf(baseAdUnit.bidding_response.ecpm) : null;
    }

    public Map<String, BiddingResponse> getBiddingMap() {
        if (adUnits == null)
            return null;

        // The map holds at most one entry, keyed by the first unit's request id.
        BaseAdUnit baseAdUnit = adUnits.get(0);
        if (baseAdUnit != null && baseAdUnit.bidding_response != null) {
            Map<String, BiddingResponse> map = new HashMap<>();
            map.put(baseAdUnit.getRequestId(), baseAdUnit.bidding_response);
            return map;
        }

        return null;
    }

    @Override
    public void onLoadFail(int errorCode, String message, String url, LoadAdRequest loadAdRequest) {
        // Results that arrive after a timeout or an earlier result are ignored, because
        // notifyListener has already cleared the flag.
        if (!loading) {
            return;
        }
        // A "respond" event with status "0" marks a failed network response.
        PointTracker.track("respond", "0", loadAdRequest);

        notifyListener(null, errorCode, message);
    }

    @Override
    public void onAdResponse(final List<BaseAdUnit> adUnits, final LoadAdRequest loadAdRequest) {
        if (!loading) {
            return;
        }
        if (ListUtils.isEmpty(adUnits)) {
            notifyListener(null,
                    WindAdError.ERROR_NO_AD.getErrorCode(),
                    WindAdError.ERROR_NO_AD.getMessage());
            return;
        }

        // A successful response is tracked as "respond" with status "1"; the callback adds the
        // number of returned units as the ad_count option.
        PointTracker.track("respond", "1", adUnits.get(0), null, loadAdRequest, pointEntity -> {
            if (pointEntity instanceof PointEntitySigmob) {
                PointEntitySigmob sigmob = (PointEntitySigmob) pointEntity;
                Map<String, String> options = sigmob.getOptions();
                options.put("ad_count", String.valueOf(adUnits.size()));
                sigmob.setOptions(options);
            }
        });

        PlacementRequestRecord placementReport = PlacementRequestRecord.get(adRequest.getPlacementId());
        List<BaseAdUnit> list;

        // In cache mode the ads are taken from the cache instead of the response
        if (placementReport != null && placementReport.cacheMode > 0) {
            // In cache mode the requested count comes from the original request, not from the
            // response size; an empty cache clears the stored result and reports no ad even though
            // the network returned units.
            final int adCount = adRequest.getAdCount();
            list = AdCacheManager.getCachedAdUnits(adRequest.getPlacementId(), placementReport.cacheStrategy, adCount);

            if (ListUtils.isEmpty(list)) {
                this.adUnits = null;
                notifyListener(null,
                        WindAdError.ERROR_NO_AD.getErrorCode(),
                        WindAdError.ERROR_NO_AD.getMessage());
                return;
            }
        } else {
            list = adUnits;
        }

        // The stored list drives the counters, the wrapping loop and the result getters.
        this.adUnits = list;
        PlacementTotalRecord report = PlacementTotalRecord.get(adRequest.getPlacementId());
        placementReport.adCount += this.adUnits.size();
        report.adCount += this.adUnits.size();

        PlacementRequestRecord.save(adRequest.getPlacementId(), placementReport);
        PlacementTotalRecord.save(adRequest.getPlacementId(), report);
        List<WindNativeAdData> nativeAdData = new ArrayList<>();
        for (int i = 0; i < this.adUnits.size(); i++) {
            BaseAdUnit baseAdUnit = this.adUnits.get(i);
            nativeAdData.add(wrapAd(baseAdUnit));

            // Cache cleanup follows the same rule as the cache path in load.
            if (AdUnitHelper.shouldRemoveFromCache(baseAdUnit)) {
                AdCacheManager.getInstance().removeAdUnit(baseAdUnit);
            }
        }

        reportReady(this.adUnits.get(0), loadAdRequest);
        notifyListener(nativeAdData, 0, null);
    }


    private WindNativeAdData wrapAd(BaseAdUnit baseAdUnit) {
        return new WrappedNativeAdData(baseAdUnit);
    }

    public void reportReady(BaseAdUnit adUnit, LoadAdRequest loadId) {
        PointTracker.track("ready", null, adUnit, null, loadId, null);
    }

    /**
     * Static entry point that the timeout handler uses to deliver the timeout error through the
     * normal notification path.
     */
    public static void dispatchResult(NativeAdLoader loader, List response, int error, String msg) {
        loader.notifyListener(response, error, msg);
    }

    /**
     * Clears loading and cancels the timeout on the caller's thread right away, then posts the
     * listener call to the main looper. An error code of 0 means success and any other code means
     * failure. The listener is read when the runnable runs, so it is checked for null at that
     * point.
     */
    private void notifyListener(List<WindNativeAdData> pAdList, int error, String msg) {
        loading = false;
        timeoutHandler.removeMessages(timeoutMessageWhat);

        Runnable callbackRunnable = () -> {
            if (NativeAdLoader.this.listener == null)
                return;

            if (error == 0) {
                NativeAdLoader.this.listener.onNativeAdLoaded(pAdList);
            } else {
                NativeAdLoader.this.listener.onNativeAdLoadFail(error, msg);
            }
        };
        timeoutHandler.post(callbackRunnable);
    }

    /**
     * A macro is added only to the first unit, and only when that unit carries a bidding response.
     */
    public void addMacro(String key, String value) {
        if (adUnits != null) {
            BaseAdUnit adUnit = adUnits.get(0);
            if (adUnit != null && adUnit.bidding_response != null) {
                adUnit.getMacroCommon().addMarcoKey(key, value);
            }
        }
    }

    /**
     * Static accessors that let the anonymous handler reach the loader's handler and loading
     * state.
     */
    public static Handler getHandler(NativeAdLoader loader) {
        return loader.timeoutHandler;
    }

    public static boolean isLoading(NativeAdLoader loader) {
        return loader.loading;
    }
}
