package com.quatatix.vivask.base.common;

import com.quatatix.vivask.base.models.BaseAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ad units received, kept per placement until they are used up. */
public class AdCacheManager {
    /** cacheStrategy value: highest price first (otherwise oldest first). */
    public static final int STRATEGY_PRICE = 1;
    private static final AdCacheManager INSTANCE = new AdCacheManager();
    private final List<BaseAdUnit> units = new ArrayList<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAdUnit(BaseAdUnit unit) {
        units.add(unit);
    }

    public synchronized void removeAdUnit(BaseAdUnit unit) {
        units.remove(unit);
    }

    /** Up to count units of the placement, in the order the strategy gives. */
    public static List<BaseAdUnit> getCachedAdUnits(String placementId, int cacheStrategy, int count) {
        List<BaseAdUnit> out = new ArrayList<>();
        synchronized (INSTANCE) {
            for (BaseAdUnit u : INSTANCE.units) {
                if (placementId != null && placementId.equals(u.placementId)) out.add(u);
            }
        }
        if (cacheStrategy == STRATEGY_PRICE) {
            Collections.sort(out, (a, b) -> Integer.compare(ecpm(b), ecpm(a)));
        }
        return out.size() > count ? new ArrayList<>(out.subList(0, Math.max(count, 0))) : out;
    }

    private static int ecpm(BaseAdUnit u) {
        return u.bidding_response != null ? u.bidding_response.ecpm : 0;
    }
}
