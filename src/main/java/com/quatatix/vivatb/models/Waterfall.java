/*
 * Reads a plan's strategy and rule ids, its A/B flag and its experiment ids from a JSON object,
 * each defaulting to an empty string when the key is absent.
 */
package com.quatatix.vivatb.models;

import org.json.JSONObject;

/** Ids of a placement's plan as the configuration served them. */
public class Waterfall {
    public String strategy_id = "";
    public String rule_id = "";
    public StrategyWaterFall strategy_waterfall = new StrategyWaterFall();

    public static Waterfall fromJson(JSONObject json) {
        Waterfall w = new Waterfall();
        // A null object gives a Waterfall whose ids are all empty strings rather than null.
        if (json == null) return w;
        w.strategy_id = json.optString("strategy_id", "");
        w.rule_id = json.optString("rule_id", "");
        w.strategy_waterfall.ab_flag = json.optString("ab_flag", "");
        w.strategy_waterfall.experiment_id = json.optString("experiment_id", "");
        w.strategy_waterfall.sub_experiment_id = json.optString("sub_experiment_id", "");
        return w;
    }
}
