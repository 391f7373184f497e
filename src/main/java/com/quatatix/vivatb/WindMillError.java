/*
 * Error values of the mediation layer. A fixed set of shared constants is listed in ALL, and
 * getWindAdError looks a code up there. Every lookup returns a new object: a copy of the matching
 * constant, or a fresh error for a code not in the table. Callers can change the message of what
 * they get back, because the shared constants are never handed out by the lookup.
 */
package com.quatatix.vivatb;

/** An error of the mediation layer: a code and a message, with the codes it reports as constants. */
public class WindMillError {
    /**
     * The constants group by leading digit: the 2xxxxx codes have messages about setup and request
     * checks, 3xxxxx about loading and adapters, 4xxxxx about readiness and play.
     */
    public static final WindMillError ERROR_NOT_INIT = new WindMillError(200000, "sdk not init");
    public static final WindMillError ERROR_INIT_EXCEPTION = new WindMillError(200001, "sdk init exception");
    public static final WindMillError ERROR_PLACEMENT_ID_IS_EMPTY = new WindMillError(200002, "placement id is empty");
    public static final WindMillError ERROR_GDPR_DENIED = new WindMillError(200003, "gdpr denied");
    public static final WindMillError ERROR_AD_LOAD_FAIL_LOADING = new WindMillError(200004, "ad is loading");
    public static final WindMillError ERROR_AD_LOAD_FAIL_INTERVAL = new WindMillError(200005, "load interval too short");
    public static final WindMillError ERROR_AD_COUNT_IS_EMPTY = new WindMillError(200006, "ad count is empty");
    public static final WindMillError ERROR_AD_REQUEST = new WindMillError(300000, "ad request error");
    public static final WindMillError ERROR_AD_NO_FILL = new WindMillError(300001, "no fill");
    public static final WindMillError ERROR_NULL_STRATEGY = new WindMillError(300002, "no strategy");
    public static final WindMillError ERROR_NOT_FOUND_ADAPTER = new WindMillError(300003, "adapter not found");
    public static final WindMillError ERROR_AD_CUSTOM_ADAPTER_VERSION_ERROR = new WindMillError(300004, "custom adapter version too low");
    public static final WindMillError ERROR_AD_ADAPTER_VERSION_ERROR = new WindMillError(300005, "adapter version too low");
    public static final WindMillError ERROR_LOAD_AD_TIME_OUT = new WindMillError(300006, "load ad time out");
    public static final WindMillError ERROR_CHANNEL_LOAD_AD_TIME_OUT = new WindMillError(300007, "channel load ad time out");
    public static final WindMillError ERROR_AD_ADAPTER_LOAD = new WindMillError(300008, "adapter load error");
    public static final WindMillError ERROR_AD_ADAPTER_RENDER = new WindMillError(300009, "adapter render error");
    public static final WindMillError ERROR_AD_NOT_READY = new WindMillError(400000, "ad not ready");
    public static final WindMillError ERROR_ALLAD_NOT_READY = new WindMillError(400001, "no ad ready");
    public static final WindMillError ERROR_AD_PLAY = new WindMillError(400002, "ad play error");
    public static final WindMillError ERROR_AD_ADAPTER_PLAY = new WindMillError(400003, "adapter play error");
    public static final WindMillError ERROR_AD_PLAY_NETWORK_NOT_READY = new WindMillError(400004, "network ad not ready");
    public static final WindMillError ERROR_AD_PLAY_NETWORK_EXPIRED = new WindMillError(400005, "network ad expired");

    /**
     * The only table getWindAdError searches, so a constant added above but left out here is not
     * found by code and comes back as "unknown error".
     */
    private static final WindMillError[] ALL = {ERROR_NOT_INIT, ERROR_INIT_EXCEPTION, ERROR_PLACEMENT_ID_IS_EMPTY,
            ERROR_GDPR_DENIED, ERROR_AD_LOAD_FAIL_LOADING, ERROR_AD_LOAD_FAIL_INTERVAL, ERROR_AD_COUNT_IS_EMPTY,
            ERROR_AD_REQUEST, ERROR_AD_NO_FILL, ERROR_NULL_STRATEGY, ERROR_NOT_FOUND_ADAPTER,
            ERROR_AD_CUSTOM_ADAPTER_VERSION_ERROR, ERROR_AD_ADAPTER_VERSION_ERROR, ERROR_LOAD_AD_TIME_OUT,
            ERROR_CHANNEL_LOAD_AD_TIME_OUT, ERROR_AD_ADAPTER_LOAD, ERROR_AD_ADAPTER_RENDER, ERROR_AD_NOT_READY,
            ERROR_ALLAD_NOT_READY, ERROR_AD_PLAY, ERROR_AD_ADAPTER_PLAY, ERROR_AD_PLAY_NETWORK_NOT_READY,
            ERROR_AD_PLAY_NETWORK_EXPIRED};

    private final int errorCode;
    /**
     * Not final, since setMessage can rewrite it; this is why lookups hand out copies instead of
     * the constants.
     */
    private String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /** The constant with this code, or an error carrying the code alone. */
    public static WindMillError getWindAdError(int code) {
        for (WindMillError e : ALL) {
            // The first constant with this code wins. For example, 300001 gives a new error with
            // code 300001 and message "no fill".
            if (e.errorCode == code) return e.copy();
        }
        // An unlisted code keeps its number but gets the fixed message. For example, 123 gives
        // code 123 with "unknown error".
        return new WindMillError(code, "unknown error");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** A copy whose message can be changed without touching the shared constant. */
    public WindMillError copy() {
        return new WindMillError(errorCode, message);
    }

    @Override
    public String toString() {
        // For example, ERROR_AD_NO_FILL prints as WindMillError{code=300001, message=no fill}.
        return "WindMillError{code=" + errorCode + ", message=" + message + "}";
    }
}
