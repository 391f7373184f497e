package com.quatatix.vivatb.models;

/** One shown ad, for the frequency caps: its network, placement and network placement. */
public class FreEntity {
    public final int channelId;
    public final String placementId;
    public final String unitId;
    public final long time = System.currentTimeMillis();

    public FreEntity(int channelId, String placementId, String unitId) {
        this.channelId = channelId;
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
