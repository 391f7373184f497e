/*
 * Keeps one record per placement id in a static map. get returns a fresh zeroed record for an
 * unknown id without storing it, so changes last only after save.
 */
package com.quatatix.vivask.base.common;

import java.util.HashMap;
import java.util.Map;

/** A placement's running totals of requests and ads. */
public class PlacementTotalRecord {
    private static final Map<String, PlacementTotalRecord> RECORDS = new HashMap<>();

    public int requestCount;
    public int adCount;

    public static synchronized PlacementTotalRecord get(String placementId) {
        PlacementTotalRecord r = RECORDS.get(placementId);
        return r != null ? r : new PlacementTotalRecord();
    }

    public static synchronized void save(String placementId, PlacementTotalRecord record) {
        RECORDS.put(placementId, record);
    }
}
