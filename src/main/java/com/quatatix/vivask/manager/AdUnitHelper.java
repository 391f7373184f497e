package com.quatatix.vivask.manager;

import com.quatatix.vivask.base.models.BaseAdUnit;

public class AdUnitHelper {
    /** A unit handed out leaves the cache unless the server marked it reusable. */
    public static boolean shouldRemoveFromCache(BaseAdUnit unit) {
        return unit != null && !unit.reusable;
    }
}
