package com.quatatix.vivatb.models;

/** The A/B group and experiment of a plan. */
public class StrategyWaterFall {
    public String ab_flag = "";
    public String experiment_id = "";
    public String sub_experiment_id = "";
}
