package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.models.FreEntity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the shows of each placement and source, for the frequency caps. */
public class FreqStrategyManager {
    private static final FreqStrategyManager INSTANCE = new FreqStrategyManager();
    private final List<FreEntity> shows = new ArrayList<>();

    public static FreqStrategyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(FreEntity entity) {
        if (entity != null) shows.add(entity);
    }

    public void addShowRecord(FreEntity entity) {
        record(entity);
    }

    /** Shows of the placement's source since the time given. */
    public synchronized int count(String placementId, String unitId, long since) {
        int n = 0;
        for (FreEntity e : shows) {
            if (e.time >= since && e.placementId != null && e.placementId.equals(placementId) && (unitId == null || unitId.equals(e.unitId))) n++;
        }
        return n;
    }
}
