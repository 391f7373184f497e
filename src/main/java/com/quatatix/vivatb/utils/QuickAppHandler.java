/*
 * Decides whether an incoming Intent is a quick-app launch and reports each inspected intent as a
 * click event. handleIntent delegates to dispatchIntent, which returns a negative code when the
 * enable flag is off, the SDK is not initialized, app checking is off in config, the intent lacks
 * data or a scheme, or an exception occurs. Otherwise it queues a ClickReportTask on a lazily
 * created single-thread executor and compares the scheme with a prefix list that is seeded from
 * WMSdkConfig and extended by addQuickAppScheme. If that fails, it inspects the intent's URI
 * through matchesIntentData, returning 0 for a match and 1 for no match.
 */
package com.quatatix.vivatb.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quatatix.vivacn.common.mta.PointEntitySuper;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.WMSdkConfig;

import j$.net.URLDecoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuickAppHandler {

    /**
     * Two routes count as a match: an http or intent scheme whose host starts with the decoded
     * host prefix, or a wrapper scheme whose params value parses to a URI with a configured
     * quick-app scheme. The UTF-8 decode can throw, and dispatchIntent turns that into CODE_ERROR.
     */
    private static boolean matchesIntentData(List<String> quickAppSchemes, Intent intent, String scheme) throws UnsupportedEncodingException {
        Uri data = intent.getData();
        if(data == null){
            return false;
        }
        String host = data.getHost();
        if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("http") || scheme.startsWith("intent")) && !TextUtils.isEmpty(host) && host.startsWith(hostPrefix)){
            return true;
        }

        // wrapper schemes carry the real target URI in the query parameter
        String query = data.getQuery();
        if (!TextUtils.isEmpty(scheme) && (wrapperScheme.startsWith(scheme) || altWrapperScheme.startsWith(scheme)) && !TextUtils.isEmpty(query)){
            query = URLDecoder.decode(query,"UTF-8");
            // The decoded query text must contain the literal params= key before the parameter
            // value is read at all.
            if (!TextUtils.isEmpty(query) && !query.contains(QUERY_PARAM_KEY + "=")){
                return false;
            }
            String param = data.getQueryParameter(QUERY_PARAM_KEY);
            if(TextUtils.isEmpty(param)){
                return false;
            }
            Uri quickUri = Uri.parse(param);
            String quickAppScheme = quickUri.getScheme();
            if(TextUtils.isEmpty(quickAppScheme)){
                return false;
            }
            return matchesScheme(quickAppSchemes, quickAppScheme);
        }
        return false;
    }

    /**
     * Each early check has its own code, so a caller can tell why nothing was inspected: -1 enable
     * flag off, -2 SDK not initialized, -3 app check off in config, -4 missing intent, data or
     * scheme.
     */
    private static int dispatchIntent(Intent intent) {
        if (!isEnabled()) {
            return CODE_DISABLED;
        }
        if (!WindMillAd.sharedAds().isInit()) {
            return CODE_NOT_INITIALIZED;
        }
        if (!isAppCheckEnabled()) {
            return CODE_CHECK_DISABLED;
        }
        if (intent == null){
            return CODE_INVALID_INTENT;
        }
        Uri data = intent.getData();
        if (data == null){
            return CODE_INVALID_INTENT;
        }
        String scheme = intent.getScheme();
        if(TextUtils.isEmpty(scheme)){
            return CODE_INVALID_INTENT;
        }

        try {
            // The three constants are decoded while wrapperScheme is still empty, and all three
            // fields are written together, so later calls skip decoding.
            if (TextUtils.isEmpty(wrapperScheme)) {
                wrapperScheme = StringDecoder.decode(encodedWrapperScheme);
                altWrapperScheme = StringDecoder.decode(encodedAltWrapperScheme);
                hostPrefix = StringDecoder.decode(encodedHostPrefix);
            }

            if (executor == null) {
                // A single-thread executor runs the click reports one after another, in the order
                // submitted, away from the caller's thread.
                executor = Executors.newSingleThreadExecutor();
            }
            // The report is queued before any matching, so it is sent whether or not the intent
            // later matches and even if matching throws.
            final ClickReportTask task = new ClickReportTask(scheme, data.toString(), getCollectionRatio());
            executor.execute(task);

            CopyOnWriteArrayList<String> quickAppSchemes = getQuickAppSchemes2();
            // An empty scheme list gives -4, not 1, even though the intent itself passed the
            // earlier checks.
            if (quickAppSchemes == null || quickAppSchemes.isEmpty()) {
                return CODE_INVALID_INTENT;
            }
            boolean b = matchesScheme(quickAppSchemes, scheme);
            if(b){
                return CODE_SUCCESS;
            }

            b = matchesIntentData(quickAppSchemes, intent, scheme);
            if(b){
                return CODE_SUCCESS;
            }
            return CODE_NOT_HANDLED;
        } catch (Exception e) {
            return CODE_ERROR;
        }
    }

    private static int getCollectionRatio(){
        return WMSdkConfig.sharedInstance().getQuickAppSchenemCollectionRatio();
    }

    /**
     * Shared cache of quick-app scheme prefixes, filled from config only while empty, so once it
     * holds entries the config list is not read again.
     */
    private final static CopyOnWriteArrayList<String> quickAppSchemes = new CopyOnWriteArrayList<>();

    /**
     * If config returns null or nothing, the list stays empty and the next call asks config again.
     */
    private static CopyOnWriteArrayList<String> getQuickAppSchemes2(){
        if(quickAppSchemes.isEmpty()){
            List<String> schemes = WMSdkConfig.sharedInstance().getQuickAppSchemes();
            if(schemes != null) {
                quickAppSchemes.addAll(schemes);
            }
        }

        return quickAppSchemes;
    }

    /**
     * Commits one tracking point of type 688 and category click_url carrying the scheme and app
     * id, plus the full URI only when shouldCollect passes.
     */
    public static class ClickReportTask implements Runnable {
        private final String scheme;
        private final String url;
        private final int ratio;

        private ClickReportTask(String scheme, String url, int ratio) {
            this.scheme = scheme;
            this.url = url;
            this.ratio = ratio;
        }

        // ratio is a percentage chance of including the full url
        private boolean shouldCollect(int ratio){
            if(ratio <= 0) return false;

            // With ratio 30, nextInt(100) yields 0 to 99 and only 0 to 29 pass, a 30-in-100
            // chance, while the two bounds skip the random draw entirely.
            if(ratio >= 100) return true;

            try{
                Random random = new Random();
                int n = random.nextInt(100);
                if(n < ratio){
                    return true;
                }
            }catch (Exception ignore){}

            return false;
        }

        @Override
        public void run() {
            try {
                boolean shouldCollect = shouldCollect(ratio);

                PointEntitySuper entity = new PointEntityWind();
                entity.setAc_type("688");
                entity.setCategory("click_url");
                HashMap<String, String> actionMap = new HashMap<>();
                actionMap.put("scheme", scheme);
                actionMap.put("appid", WindMillAd.sharedAds().getAppId());
                if (shouldCollect){
                    actionMap.put("url", url);
                }
                entity.setOptions(actionMap);
                entity.commit();
            } catch (Exception ignored) {}
        }
    }

    private QuickAppHandler() {
    }


    /**
     * Return codes of handleIntent: 0 and 1 mean the intent was inspected, and negative values
     * mean it was rejected early or inspection threw.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_NOT_HANDLED = 1;
    private static final int CODE_DISABLED = -1;
    private static final int CODE_NOT_INITIALIZED = -2;
    private static final int CODE_CHECK_DISABLED = -3;
    private static final int CODE_INVALID_INTENT = -4;
    private static final int CODE_ERROR = -5;

    private static final String QUERY_PARAM_KEY = "params";
    private static final String encodedWrapperScheme = "aGlhcHA=";
    private static final String encodedHostPrefix = "aGFwanMub3Jn";
    private static final String encodedAltWrapperScheme = "aGlnYW1l";
    private static String wrapperScheme = "", altWrapperScheme = "";
    private static String hostPrefix = "";

    private static volatile Executor executor;

    /**
     * Null or empty input is ignored and duplicates are not filtered. Going through the getter
     * seeds the config entries first; otherwise a manual entry would make the list non-empty and
     * stop that seeding.
     */
    public static void addQuickAppScheme(String scheme){
        if(TextUtils.isEmpty(scheme)){
            return;
        }
        CopyOnWriteArrayList<String> quickAppSchemes = getQuickAppSchemes2();
        quickAppSchemes.add(scheme);
    }

    /**
     * Starts false, so handleIntent returns -1 until setEnabled(true) is called.
     */
    private static boolean enabled = false;
    public static void setEnabled(boolean enabled) {
        QuickAppHandler.enabled = enabled;
    }

    private static boolean isEnabled() {
        return QuickAppHandler.enabled;
    }

    /**
     * @return  返回码>=0 成功识别（0:是有效的快应用scheme拉起，1:识别到可疑拉起意图，但未拉起快应用）；返回吗<0，出现异常未识别
     */
    public static int handleIntent(Intent intent) {
        return dispatchIntent(intent);
    }

    /**
     * Matches when some non-empty configured entry starts with the given scheme: scheme ab matches
     * entry abc, but scheme abc does not match entry ab.
     */
    private static boolean matchesScheme(List<String> quickAppSchemes, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        for (String quickScheme : quickAppSchemes) {
            if (!TextUtils.isEmpty(quickScheme) && quickScheme.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAppCheckEnabled(){
        return WMSdkConfig.sharedInstance().isEnableAppCheck();
    }
}
