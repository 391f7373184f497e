package com.quatatix.vivask.base.common;

import java.util.HashMap;
import java.util.Map;

/**
 * A placement's request record: requests and ads counted, the last network request, and the
 * server's rules (seconds between requests, cache mode and order).
 */
public class PlacementRequestRecord {
    private static final Map<String, PlacementRequestRecord> RECORDS = new HashMap<>();

    public int requestCount;
    public int adCount;
    public long lastRequestTime;
    public int requestInterval;
    public int cacheMode;
    public int cacheStrategy;

    public static synchronized PlacementRequestRecord get(String placementId) {
        PlacementRequestRecord r = RECORDS.get(placementId);
        return r != null ? r : new PlacementRequestRecord();
    }

    public static synchronized void save(String placementId, PlacementRequestRecord record) {
        RECORDS.put(placementId, record);
    }
}
