package com.github.tvbox.osc.bean;

/** A site of the loaded config: its key and name, its type (0 XML API, 1 JSON API, 3 spider, ...) and API address. */
public class SourceBean {
    private String key;
    private String name;
    private int type;
    private String api;

    public SourceBean(String key, String name, int type, String api) {
        this.key = key;
        this.name = name;
        this.type = type;
        this.api = api;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getApi() {
        return api;
    }
}
