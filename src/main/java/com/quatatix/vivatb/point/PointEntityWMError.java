/*
 * Builds a mediation error entity through WindError, which sets the ac type, uses the stage as
 * category, and fills error_code and error_message. setAdtype adds "adtype".
 */
package com.quatatix.vivatb.point;

import com.quatatix.vivacn.common.mta.PointEntitySuper;

/** An error of the mediation itself (not of a source). */
public class PointEntityWMError extends PointEntitySuper {

    public static PointEntityWMError WindError(String acType, String stage, int errorCode, String message) {
        PointEntityWMError e = new PointEntityWMError();
        e.setAc_type(acType);
        e.setCategory(stage);
        e.set("error_code", errorCode);
        e.set("error_message", message);
        return e;
    }

    public void setAdtype(String v) { set("adtype", v); }
}
