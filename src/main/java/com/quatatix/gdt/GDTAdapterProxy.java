/*
 * Bridges the mediation layer to the GDT ad SDK. It supplies bidding tokens and version numbers,
 * and it starts the SDK with privacy switches taken from the host's custom controller. It also
 * turns auction outcomes into the price, loss-reason and winner fields GDT expects. The static
 * helpers hold no instance state and are used by the per-format adapters: the banner adapter feeds
 * castBiddingInfo into macro replacement, passes error messages through getDetailCode and attaches
 * the shared download-confirm listener. Initialization results arrive asynchronously through the
 * SDK start listener rather than from initializeADN itself.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WMAdConfig;
import com.quatatix.vivatb.WMCustomController;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GDTAdapterProxy extends WMCustomAdapterProxy {
    /**
     * Map keys for the two token values GDT returns; getBiddingToken writes both together or
     * neither.
     */
    private String buyerIdKey = "buyer_id";
    private String sdkInfoKey = "sdk_info";

    private String tag = getClass().getSimpleName();

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    /**
     * Builds the bid token for the placement found in bidRequestInfo under "placementId". The
     * buyer id and that placement's SDK info both come from the GDT manager, and a map is returned
     * only when both are non-empty. The map also carries a third "thrmei" entry computed by
     * GdtUtil from the same request info. An empty value yields null, and so does any exception,
     * including a non-String placementId, which is printed first; callers must treat null as no
     * token.
     */
    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> mAdapterConfigurationParams, Map<String, Object> bidRequestInfo) {
        try {
            String curPlacementId = (String) bidRequestInfo.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " getBiddingToken:" + curPlacementId);
            String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(null);
            String sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(curPlacementId);
            if (!TextUtils.isEmpty(buyerId) && !TextUtils.isEmpty(sdkInfo)) {
                Map<String, String> tokenInfo = new HashMap<>();
                tokenInfo.put(buyerIdKey, buyerId);
                tokenInfo.put(sdkInfoKey, sdkInfo);
                tokenInfo.put("thrmei", GdtUtil.getThrmei(bidRequestInfo));
                return tokenInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getAdapterSdkVersion() {
        return 39000;
    }

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    /**
     * Kept across initializeADN calls: it is replaced only when the current ad config supplies a
     * controller, so a later call without one keeps the earlier controller's privacy choices.
     */
    private WMCustomController customController;

    @Override
    public void initializeADN(Context mContext, Map<String, Object> network) {
        try {
            // Passes 0 when personalized advertising is on and 1 when it is off;
            // notifyPrivacyStatusChange repeats the same mapping so later changes reach the SDK.
            GlobalSetting.setPersonalizedState(WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1);
            String appId = (String) network.get("appId");
            SigmobLog.i(tag + " initializeADN:" + appId);

            WMAdConfig mWMconfig = WindMillAd.sharedAds().getAdConfig();
            if (mWMconfig != null && mWMconfig.getCustomController() != null) {
                customController = mWMconfig.getCustomController();
            }
            if (customController != null) {
                SigmobLog.i(tag + " initializeADN:" + appId + " " + customController.isCanUseWifiState());
                // Only denied items get an entry, each set to false; when every permission is
                // allowed, an empty map is still passed to setAgreeReadPrivacyInfo.
                Map<String, Boolean> map = new HashMap<String, Boolean>();
                if (!customController.isCanUseWifiState()) {
                    map.put("mac_address", false);
                }
                if (!customController.isCanUseAndroidId()) {
                    map.put("android_id", false);
                }
                if (!customController.isCanUseWifiState()) {
                    map.put("ssid", false);
                    map.put("bssid", false);
                    map.put("wipaddr", false);
                    map.put("mipaddr", false);
                }
                if (!customController.isCanUseLocation()) {
                    map.put("cell_id", false);
                }
                if (!customController.isCanUsePhoneState()) {
                    map.put("device_id", false);
                    map.put("netop", false);
                }
                GlobalSetting.setAgreeReadPrivacyInfo(map);
                // App-install collection is only ever switched off here; this method never
                // re-enables it.
                if (!customController.isCanUseAppList()) {
                    GlobalSetting.setEnableCollectAppInstallStatus(false);
                }
            }
            // The privacy settings above are applied before the SDK is initialized and started, so
            // they are in place for the start call.
            callInitBefore(null);
            if (!TextUtils.isEmpty(appId)) {
                GDTAdSdk.initWithoutStart(mContext, appId);
                // initWithoutStart registers the app id first. start then completes asynchronously
                // and routes to callInitSuccess, or to callInitFail with the adapter load error
                // code and the exception message.
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartFailed(Exception e) {
                        SigmobLog.i(tag + " onStartFailed:" + e.getMessage());
                        callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
                    }

                    @Override
                    public void onStartSuccess() {
                        SigmobLog.i(tag + " onStartSuccess");
                        callInitSuccess();
                    }
                });
            } else {
                SigmobLog.i(tag + " appId is null");
                callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "appId is null");
            }
        } catch (Throwable e) {
            SigmobLog.i(tag + " Throwable:   " + e.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "init gdt fail " + e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {
        GlobalSetting.setPersonalizedState(WindMillAd.sharedAds().isPersonalizedAdvertisingOn() ? 0 : 1);

    }

    /**
     * Returns a new map holding only the string form of "request_id", or null when extraInfo is
     * null or has no such entry.
     */
    public static Map<String, Object> getRequestId(Map<String, Object> extraInfo) {
        if (extraInfo != null) {
            Map<String, Object> mReportInfo = new HashMap<>();
            Object requestId = extraInfo.get("request_id");
            if (requestId != null) {
                mReportInfo.put("request_id", requestId.toString());
                return mReportInfo;
            }
        }

        return null;
    }

    /**
     * Extracts the run of digits that follows the detail-code label in a GDT error message,
     * allowing spaces after the colon. Returns an empty string for a null or empty message, when
     * no label is found, or on any exception. The banner adapter passes the result to
     * WMAdapterError alongside the full message.
     */
    public static String getDetailCode(String errorMsg) {
        try {
            if (!TextUtils.isEmpty(errorMsg)) {
                Pattern p = Pattern.compile("详细码：[\\ ]*(\\d+)");
                Matcher m = p.matcher(errorMsg);
                if (m.find()) {
                    return m.group(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Translates the mediation layer's notify map into GDT's bidding-result fields. notifyMap must
     * not be null, since containsKey is called on it first. Unparseable price strings throw
     * NumberFormatException out of this method. The "gdt_fail" key only triggers a log line.
     */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, String> notifyMap) {
        HashMap<String, Object> params = new HashMap<>();
        if (notifyMap.containsKey("gdt_fail")) {
            WMLogUtil.i("-------Gdtproxy 没有填充或者已触发总超时");
        }
        if (isWin) {
            params.put("expectCostPrice", notifyMap.get(WMBidUtil.WIN_ECPM));
            params.put("highestLossPrice", notifyMap.get(WMBidUtil.LOSS_ECPM));
            // On a win, the reported highest loss price is cleared to 0 when it exceeds the win
            // price, comparing both after truncation to int. For example, loss "13.1" and win
            // "12.9" give 13 > 12, so 0 is sent. Loss "12.7" and win "12.3" both truncate to 12,
            // so "12.7" is kept.
            if (notifyMap.get(WMBidUtil.LOSS_ECPM) != null && notifyMap.get(WMBidUtil.WIN_ECPM) != null) {
                if ((int) Double.parseDouble(notifyMap.get(WMBidUtil.LOSS_ECPM)) > (int) Double.parseDouble(notifyMap.get(WMBidUtil.WIN_ECPM))) {
                    params.put("highestLossPrice", 0);
                }
            }
        } else {
            // On a loss, the winning price comes from the ECPM entry when it is present and
            // non-null, otherwise from the win ECPM entry, which may itself be null.
            if (notifyMap.containsKey(WMBidUtil.ECPM) && notifyMap.get(WMBidUtil.ECPM) != null) {
                params.put("winPrice", notifyMap.get(WMBidUtil.ECPM));
            } else {
                params.put("winPrice", notifyMap.get(WMBidUtil.WIN_ECPM));
            }
            String reason = notifyMap.get(WMBidUtil.REASON);
            // Reason codes map as follows: "100" to 101, "201" to 2, "203" to 1, and "900" to
            // 10001. Any other, empty or missing reason keeps the default of 1. Each case selects
            // on the string's hash and then confirms with equals, so only an exact match changes
            // the value.
            int reason_ = 1;
            if (!TextUtils.isEmpty(reason)) {
                switch (notifyMap.get(WMBidUtil.REASON).hashCode()) {
                    case 48625:
                        if (reason.equals("100")) {
                            reason_ = 101;
                        }
                        break;
                    case 49587:
                        if (reason.equals("201")) {
                            reason_ = 2;
                        }
                        break;
                    case 49589:
                        if (reason.equals("203")) {
                            reason_ = 1;
                        }
                        break;
                    case 56313:
                        if (reason.equals("900")) {
                            reason_ = 10001;
                        }
                        break;
                }
            }
            params.put("lossReason", reason_);

            // A winner id type of "0" gives 1 and "1" gives 4; any other value, or no entry at
            // all, gives 2.
            Integer adnId = 2;
            if (notifyMap.containsKey(WMBidUtil.WINNER_IDTYPE)) {
                String winner_type = notifyMap.get(WMBidUtil.WINNER_IDTYPE);
                if (!TextUtils.isEmpty(winner_type) && winner_type.equals("0")) {
                    adnId = 1;
                } else if (!TextUtils.isEmpty(winner_type) && winner_type.equals("1")) {
                    adnId = 4;
                } else {
                    adnId = 2;
                }
            }
            params.put("adnId", adnId);
        }
        return params;
    }

    /**
     * A single shared listener used by every ad that enables the download dialog. It keeps no
     * per-ad state and builds a new DownloadConfirmDialog from the activity, APK info and SDK
     * callback on each request.
     */
    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int dialogType, String
                apkInfo, DownloadConfirmCallBack callback) {
            // Any failure while building or showing the dialog is logged and swallowed, so it does
            // not propagate back into the SDK.
            try {
                DownloadConfirmDialog dialog = new DownloadConfirmDialog(activity, apkInfo, callback);
                // install-type dialogs relabel the confirm button
                if ((dialogType & 0x100) != 0) {
                    dialog.confirmButton.setText("立即安装");
                }
                dialog.show();
            } catch (Throwable throwable) {
                SigmobLog.e(" show DownloadApkConfirmDialogWebView fail", throwable);
            }
        }
    };

}
