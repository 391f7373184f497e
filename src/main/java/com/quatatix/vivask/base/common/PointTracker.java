/*
 * Builds one event per call. It carries the step as ac_type, the value, the ad type, the placement
 * and load ids, and the unit's request id. The caller can add fields through the callback before
 * the event is committed to the server's "/point".
 */
package com.quatatix.vivask.base.common;

import com.quatatix.vivacn.common.mta.PointEntitySuper;
import com.quatatix.vivask.base.SdkConfig;
import com.quatatix.vivask.base.models.BaseAdUnit;
import com.quatatix.vivask.base.models.LoadAdRequest;
import com.quatatix.vivask.base.mta.PointEntitySigmob;

/** Reports the loader's steps ("respond", "ready", ...) to its server's "/point". */
public class PointTracker {
    public interface PointEntityCallback {
        void onAddExtra(PointEntitySuper pointEntity);
    }

    public static void track(String event, String value, LoadAdRequest request) {
        track(event, value, null, null, request, null);
    }

    public static void track(String event, String value, BaseAdUnit adUnit, String adType, LoadAdRequest request, PointEntityCallback callback) {
        String base = SdkConfig.getInstance().getServerUrl();
        // With no server url set, no event is built or sent.
        if (base == null || base.isEmpty()) return;
        PointEntitySigmob entity = new PointEntitySigmob(base + "/point");
        entity.setAc_type(event);
        entity.put("value", value);
        entity.put("ad_type", adType);
        if (request != null) {
            entity.put("placement_id", request.getPlacementId());
            entity.put("load_id", request.getLoadId());
        }
        if (adUnit != null) entity.put("request_id", adUnit.getRequestId());
        // The callback runs before commit, so any fields it puts are sent with the event.
        if (callback != null) callback.onAddExtra(entity);
        entity.commit();
    }
}
