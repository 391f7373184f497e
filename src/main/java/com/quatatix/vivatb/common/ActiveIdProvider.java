package com.quatatix.vivatb.common;

import java.util.UUID;

/** The id of this run of the app, sent with the reports. */
public class ActiveIdProvider {
    private static final ActiveIdProvider INSTANCE = new ActiveIdProvider();
    private final String activeId = UUID.randomUUID().toString();

    public static ActiveIdProvider getInstance() {
        return INSTANCE;
    }

    public String getActiveId() {
        return activeId;
    }
}
