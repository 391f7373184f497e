/*
 * Builds and commits analytics events. build() fills the fields every event shares from the
 * request, strategy and controller, and leaves out the fields of any argument that is null.
 * addError() merges the error fields into the event's options. Each report variant calls build,
 * adds error fields if it has them, lets the listener add more, and only then commits.
 */
package com.quatatix.vivatb.utils;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.StrategyController;

import java.util.HashMap;
import java.util.Map;

/** Builds and sends the mediation's analytics events (the base controller's). */
public class PointReporter {
    public interface ExtraListener {
        void onAddExtra(Object entity);
    }

    /** An event with what every event carries: the app, placement, ad type, source and load. */
    static PointEntityWind build(String event, String stage, WindMillAdRequest request, AdStrategy strategy, StrategyController group) {
        PointEntityWind wind = new PointEntityWind();
        wind.setAc_type(event);
        // With no stage, the category falls back to the event name.
        wind.setCategory(stage != null ? stage : event);
        wind.setAggr_appid(WindMillAd.mAppId);
        if (request != null) {
            wind.setPlacement_id(request.getPlacementId());
            wind.setAdtype(request.getAdType());
            wind.setLoad_id(request.getLoadId());
        }
        if (strategy != null) {
            wind.setAggr_channel_id(strategy.getChannelId());
            wind.setAggr_placement_id(strategy.getPlacementId());
            wind.setEcpm(strategy.getEcpm());
            wind.setBidding_type(strategy.getHbType());
        }
        if (group != null) wind.setSdk_operation_bid_type(group.getBidType());
        return wind;
    }

    static void addError(PointEntityWind wind, int errorCode, String externalCode, String message) {
        // Copies the existing options into a new map, so earlier fields survive, then overwrites
        // any earlier error_code, error_extra and error_message. Code 404 is stored as "404".
        Map<String, String> options = new HashMap<>(wind.getOptions());
        options.put("error_code", String.valueOf(errorCode));
        options.put("error_extra", externalCode);
        options.put("error_message", message);
        wind.setOptions(options);
    }

    public static void report(String event, WindMillAdRequest request, AdStrategy strategy, StrategyController group, ExtraListener listener) {
        PointEntityWind wind = build(event, null, request, strategy, group);
        // The listener runs before commit, so what it adds is sent.
        if (listener != null) listener.onAddExtra(wind);
        wind.commit();
    }

    public static void report(String event, WindMillAdRequest request, ExtraListener listener) {
        // Null strategy and controller mean only the app and request fields are set.
        report(event, request, null, null, listener);
    }

    public static void report(String event, String stage, WindMillAdRequest request, AdStrategy strategy, StrategyController group,
                              int errorCode, String externalCode, String message, ExtraListener listener) {
        PointEntityWind wind = build(event, stage, request, strategy, group);
        addError(wind, errorCode, externalCode, message);
        // The listener runs after the error fields are added, so it can read or replace them.
        if (listener != null) listener.onAddExtra(wind);
        wind.commit();
    }
}
