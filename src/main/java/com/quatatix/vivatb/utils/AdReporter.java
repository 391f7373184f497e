/*
 * Sends one analytics event per call: PointReporter.build fills the common fields, the error form
 * adds error fields, the optional callback adds its own, then commit sends it. The callback always
 * runs after the built-in fields and before commit, so its additions go out with the event and may
 * replace error fields.
 */
package com.quatatix.vivatb.utils;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.StrategyController;

/** Sends a controller's analytics event about a source, after the caller adds its own fields. */
public class AdReporter {
    /**
     * Gets the event entity as Object and adds fields to it before it is committed.
     */
    public interface ExtraCallback {
        void onAddExtra(Object entity);
    }

    public static void report(String event, WindMillAdRequest request, AdStrategy strategy, StrategyController group, ExtraCallback callback) {
        PointEntityWind wind = PointReporter.build(event, null, request, strategy, group);
        // Runs before commit, so anything added here is sent.
        if (callback != null) callback.onAddExtra(wind);
        wind.commit();
    }

    public static void report(String event, String stage, WindMillAdRequest request, AdStrategy strategy, StrategyController group,
                              int errorCode, String externalCode, String message, ExtraCallback callback) {
        PointEntityWind wind = PointReporter.build(event, stage, request, strategy, group);
        PointReporter.addError(wind, errorCode, externalCode, message);
        if (callback != null) callback.onAddExtra(wind);
        wind.commit();
    }

    /**
     * Passes every argument unchanged to the error form of report.
     */
    public static void reportError(String event, String stage, WindMillAdRequest request, AdStrategy strategy, StrategyController group,
                                   int errorCode, String externalCode, String message, ExtraCallback callback) {
        report(event, stage, request, strategy, group, errorCode, externalCode, message, callback);
    }
}
