package com.lorradex.location;

import java.util.function.Function;

/** Carries a {@link MediationPrivacyConfig} across a {@link Function} boundary, as ConfigProxy does for its provider. */
public class MediationPrivacyConfigProxy implements MediationPrivacyConfig, Function {
    public volatile MediationPrivacyConfig config;
    public volatile Function dispatcher;

    public MediationPrivacyConfigProxy(Function inv) {
        this.dispatcher = inv;
    }

    public MediationPrivacyConfigProxy(MediationPrivacyConfig config) {
        this.config = config;
    }

    /** The config has no calls of its own to pass on. */
    @Override
    public Object apply(Object fun) {
        return null;
    }
}
