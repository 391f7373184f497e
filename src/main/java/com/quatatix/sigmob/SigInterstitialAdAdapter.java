/*
 * Wraps the SDK's WindNewInterstitialAd behind the InterstitialAdapter base. It takes the user id
 * and bidding settings from a WMCustomInterstitialAdapter and reports events to an
 * InterstitialAdapter.Listener. loadAd creates the ad and attaches an anonymous listener that
 * turns each SDK callback into a Listener call. It then starts loading in one of three bidding
 * modes. The interstitialAd field is shared by load, show, the win and loss notifications, and
 * destroy, and each of them checks it for null.
 */
package com.quatatix.sigmob;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.newInterstitial.WindNewInterstitialAd;
import com.quatatix.vivasg.newInterstitial.WindNewInterstitialAdListener;
import com.quatatix.vivasg.newInterstitial.WindNewInterstitialAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.HashMap;
import java.util.Map;

public final class SigInterstitialAdAdapter extends InterstitialAdapter {
    /**
     * Supplies the user id, bidding type, header-bidding response and ext options. It is used
     * without a null check, so it must be non-null.
     */
    private final WMCustomInterstitialAdapter adapter;
    /**
     * Null until loadAd runs and again after destroy; each load replaces it.
     */
    WindNewInterstitialAd interstitialAd;
    /**
     * May be null. Every callback and error path checks it first, so with no listener all events
     * are silently dropped.
     */
    final InterstitialAdapter.Listener listener;

    public SigInterstitialAdAdapter(WMCustomInterstitialAdapter adapter, InterstitialAdapter.Listener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public final void destroy() {
        if (this.interstitialAd == null) {
            return;
        }
        this.interstitialAd.destroy();
        this.interstitialAd = null;
    }

    @Override
    public final Object getChannelObject() {
        return this.interstitialAd;
    }

    @Override
    public final Map<String, String> getSaasChannelInfo() {
        if (this.interstitialAd != null) {
            return this.interstitialAd.getSaasOptions();
        }
        return null;
    }

    @Override
    public final boolean isReady() {
        if (this.interstitialAd == null) {
            return false;
        }
        return this.interstitialAd.isReady();
    }

    @Override
    public final void loadAd(String placementId, Map<String, Object> map, Map<String, Object> serverExtra) {
        try {
            Map<String, Object> createExtOptions = ExtOptionsFactory.createExtOptions("SigNewInterstitialAd#", this.adapter);
            WindNewInterstitialAdRequest windNewInterstitialAdRequest = new WindNewInterstitialAdRequest(placementId, this.adapter.getUserId(), map);
            windNewInterstitialAdRequest.setExtOptions(createExtOptions);
            // The listener is attached right after construction and before any loadAd call, so
            // every load callback already has a handler.
            this.interstitialAd = new WindNewInterstitialAd(windNewInterstitialAdRequest);
            this.interstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
                @Override
                public final void onInterstitialAdClicked(String placementId) {
                    // Each callback copies the listener into a local variable and returns quietly
                    // when it is null.
                    InterstitialAdapter.Listener listener = SigInterstitialAdAdapter.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onInterstitialAdClick();
                }

                @Override
                public final void onInterstitialAdClosed(String placementId) {
                    InterstitialAdapter.Listener listener = SigInterstitialAdAdapter.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onInterstitialAdClose();
                }

                @Override
                public final void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                    InterstitialAdapter.Listener listener = SigInterstitialAdAdapter.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onInterstitialAdFailToLoad(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
                }

                @Override
                public final void onInterstitialAdLoadSuccess(String placementId) {
                    InterstitialAdapter.Listener listener = SigInterstitialAdAdapter.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onInterstitialAdLoadSuccess();
                }

                // A preload failure tells the listener nothing; load failures reach it only
                // through onInterstitialAdLoadError.
                @Override
                public final void onInterstitialAdPreLoadFail(String placementId) {
                }

                @Override
                public final void onInterstitialAdPreLoadSuccess(String placementId) {
                    // Preload success is where the bid price is reported, whatever the bidding
                    // type. The current ad's eCpm goes to adapterDidLoadBiddingPriceSuccess, and
                    // nothing is sent if the ad has already been destroyed.
                    if (SigInterstitialAdAdapter.this.listener != null) {
                        WindNewInterstitialAd ad = SigInterstitialAdAdapter.this.interstitialAd;
                        if (ad != null) {
                            SigInterstitialAdAdapter.this.listener.adapterDidLoadBiddingPriceSuccess(ad.getEcpm());
                        }
                    }
                }

                @Override
                public final void onInterstitialAdShow(String placementId) {
                    InterstitialAdapter.Listener listener = SigInterstitialAdAdapter.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onInterstitialAdStartPlaying();
                }

                @Override
                public final void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
                    InterstitialAdapter.Listener listener = SigInterstitialAdAdapter.this.listener;
                    if (listener == null) {
                        return;
                    }
                    listener.onInterstitialAdFailToPlaying(new WMAdapterError(windAdError.getErrorCode(), windAdError.getMessage()));
                }
            });
            int biddingType = this.adapter.getBiddingType();
            // 0 loads from the header-bidding response; 1 applies the bid floor and currency first
            if (biddingType == 0) {
                this.interstitialAd.loadAd(this.adapter.getHbResponseStr());
            } else if (biddingType != 1) {
                this.interstitialAd.loadAd();
            } else {
                try {
                    Object obj = serverExtra.get("bidFloor");
                    if (obj != null) {
                        // A bidFloor that is not an Integer throws, the exception is printed, and
                        // the load continues without a floor.
                        this.interstitialAd.setBidFloor(((Integer) obj).intValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.interstitialAd.setCurrency("CNY");
                this.interstitialAd.loadAd();
            }
        } catch (Throwable t) {
            // Catching Throwable also covers failures during request building and listener setup.
            // The error is reported only when a listener exists.
            if (this.listener != null) {
                this.listener.onInterstitialAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage()));
            }
        }
    }

    @Override
    public final void sendLossNotification(Map<String, Object> map) {
        if (this.interstitialAd == null) {
            return;
        }
        // Both notification methods do nothing when no ad exists and otherwise forward the
        // caller's map unchanged.
        this.interstitialAd.sendLossNotificationWithInfo(map);
    }

    @Override
    public final void sendWinNotification(Map<String, Object> map) {
        if (this.interstitialAd == null) {
            return;
        }
        this.interstitialAd.sendWinNotificationWithInfo(map);
    }

    @Override
    public final void show(HashMap<String, String> hashMap, Map<String, Object> map) {
        try {
            // Showing needs both an existing ad and isReady, so an ad that was created but has not
            // finished loading gets the not-ready play error.
            if (this.interstitialAd != null && this.interstitialAd.isReady()) {
                if (this.adapter.getBiddingType() == 1) {
                    try {
                        Object obj = map.get("eCpm");
                        if (obj != null) {
                            // For bidding type 1, the eCpm from map is set before showing. A parse
                            // failure is printed, and the ad is still shown.
                            this.interstitialAd.setBidEcpm(WMBidUtil.parseInt(obj));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // hashMap is passed to the SDK as the show options; map is used only to supply the
                // eCpm.
                this.interstitialAd.show(hashMap);
                return;
            }
            if (this.listener != null) {
                this.listener.onInterstitialAdFailToPlaying(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "windInterstitialAd is not ready"));
            }
        } catch (Throwable t) {
            if (this.listener != null) {
                // Any Throwable thrown during show becomes a play failure with the throwable's
                // message, but only when a listener exists.
                this.listener.onInterstitialAdFailToPlaying(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage()));
            }
        }
    }
}
