/*
 * One process-wide map from load id to reward record. Each access locks the singleton, and a load
 * id holds at most one record.
 */
package com.quatatix.vivatb.common;

import java.util.HashMap;
import java.util.Map;

/** The rewarded shows' report records, by load id. */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, RewardRecord> records = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized RewardRecord get(String loadId) {
        return records.get(loadId);
    }

    public synchronized void put(String loadId, RewardRecord record) {
        // Putting a record under an existing load id replaces the earlier record.
        records.put(loadId, record);
    }

    public synchronized void remove(String loadId) {
        records.remove(loadId);
    }
}
