/*
 * Collects the fields of one mediation analytics event on top of PointEntitySuper. Each setter
 * stores its value through the inherited set, under a key equal to the method name without "set"
 * and with its first letter lowercased. For example, setAb_test writes "ab_test" and setHb writes
 * "hb". Every value is typed Object, so numbers, strings and other objects pass through as given.
 * The class reads only one field back, through getSdk_operation_bid_type, and toJsonString works
 * on a separate map rather than on these fields.
 */
package com.quatatix.vivatb.point;

import com.quatatix.vivacn.common.json.JSONSerializer;
import com.quatatix.vivacn.common.mta.PointEntitySuper;

import java.util.Map;

/** The mediation's analytics event: a load, ready, show, click, close or error of a placement's source. */
public class PointEntityWind extends PointEntitySuper {

    public void setAb_test(Object value) {
        set("ab_test", value);
    }

    public void setAd_cnt(Object value) {
        set("ad_cnt", value);
    }

    public void setAd_position_custom_info(Object value) {
        set("ad_position_custom_info", value);
    }

    public void setAdapter_version(Object value) {
        set("adapter_version", value);
    }

    /**
     * Takes an Object, while PointEntityWMError.setAdtype takes only a String for the same key.
     */
    public void setAdtype(Object value) {
        set("adtype", value);
    }

    public void setAggr_appid(Object value) {
        set("aggr_appid", value);
    }

    public void setAggr_channel_id(Object value) {
        set("aggr_channel_id", value);
    }

    /**
     * "aggr_placement_id" and "placement_id" are separate keys, in the same way AdStrategy keeps
     * getAggrPlacementId apart from getPlacementId.
     */
    public void setAggr_placement_id(Object value) {
        set("aggr_placement_id", value);
    }

    public void setBidding_type(Object value) {
        set("bidding_type", value);
    }

    public void setCall_source(Object value) {
        set("call_source", value);
    }

    public void setConcurrent_count(Object value) {
        set("concurrent_count", value);
    }

    public void setCurrency(Object value) {
        set("currency", value);
    }

    public void setCurrency_coefficient(Object value) {
        set("currency_coefficient", value);
    }

    public void setCustom_info(Object value) {
        set("custom_info", value);
    }

    /**
     * Accepts the price in whatever form the caller holds it, such as the String from
     * AdStrategy.getEcpm.
     */
    public void setEcpm(Object value) {
        set("ecpm", value);
    }

    public void setExchange_rate(Object value) {
        set("exchange_rate", value);
    }

    public void setExecution_scene(Object value) {
        set("execution_scene", value);
    }

    public void setExperiment_id(Object value) {
        set("experiment_id", value);
    }

    public void setFeed_cnt(Object value) {
        set("feed_cnt", value);
    }

    public void setGdpr_filters(Object value) {
        set("gdpr_filters", value);
    }

    public void setGroup_id(Object value) {
        set("group_id", value);
    }

    /**
     * "hb" and "hb_id" are distinct keys. AdStrategy offers both a bidding type, getHb, and a
     * server bid id, HbResponse.getHbId.
     */
    public void setHb(Object value) {
        set("hb", value);
    }

    public void setHb_id(Object value) {
        set("hb_id", value);
    }

    public void setHigher_price(Object value) {
        set("higher_price", value);
    }

    public void setInit_filters(Object value) {
        set("init_filters", value);
    }

    public void setInterval_filters(Object value) {
        set("interval_filters", value);
    }

    public void setIs_enter_sdk(Object value) {
        set("is_enter_sdk", value);
    }

    public void setIs_mediation(Object value) {
        set("is_mediation", value);
    }

    public void setIs_out_sdk(Object value) {
        set("is_out_sdk", value);
    }

    public void setLoad_count(Object value) {
        set("load_count", value);
    }

    /**
     * Takes an Object, so a load id can be stored as a String, like AdStrategy.getLoadId's, or as
     * another type.
     */
    public void setLoad_id(Object value) {
        set("load_id", value);
    }

    public void setLoad_model(Object value) {
        set("load_model", value);
    }

    public void setLoad_type(Object value) {
        set("load_type", value);
    }

    public void setLoading_filters(Object value) {
        set("loading_filters", value);
    }

    public void setNetwork_version(Object value) {
        set("network_version", value);
    }

    public void setOffer_id(Object value) {
        set("offer_id", value);
    }

    public void setPlacement_id(Object value) {
        set("placement_id", value);
    }

    public void setPlatform_trans_id(Object value) {
        set("platform_trans_id", value);
    }

    public void setPldempty_filters(Object value) {
        set("pldempty_filters", value);
    }

    public void setReward_action(Object value) {
        set("reward_action", value);
    }

    public void setRule_id(Object value) {
        set("rule_id", value);
    }

    public void setScene_desc(Object value) {
        set("scene_desc", value);
    }

    public void setScene_id(Object value) {
        set("scene_id", value);
    }

    /**
     * The key written here is the one that getSdk_operation_bid_type below reads back.
     */
    public void setSdk_operation_bid_type(Object value) {
        set("sdk_operation_bid_type", value);
    }

    public void setStrategy_stage(Object value) {
        set("strategy_stage", value);
    }

    /**
     * This is the only camel-case key here, so it is stored apart from "sub_category" and any
     * "sub_type".
     */
    public void setSubType(Object value) {
        set("subType", value);
    }

    public void setSub_category(Object value) {
        set("sub_category", value);
    }

    public void setSub_experiment_id(Object value) {
        set("sub_experiment_id", value);
    }

    /**
     * AdStrategy.getTemplateType gives an int, which can be passed in directly because the
     * parameter is Object.
     */
    public void setTemplate_type(Object value) {
        set("template_type", value);
    }

    public void setTraffic_weight(Object value) {
        set("traffic_weight", value);
    }

    public void setWin_platform(Object value) {
        set("win_platform", value);
    }

    /**
     * Returns what the inherited get holds under "sdk_operation_bid_type", the key the setter
     * above writes.
     */
    public String getSdk_operation_bid_type() {
        return get("sdk_operation_bid_type");
    }

    /** The request's options as JSON text. */
    public String toJsonString(Map<String, Object> options) {
        // Ignores this entity's own fields and serializes only the given map. A null map yields an
        // empty string rather than a JSON value.
        return options == null ? "" : JSONSerializer.Serialize(options);
    }
}
