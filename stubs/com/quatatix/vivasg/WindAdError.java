package com.quatatix.vivasg;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: an error with its code and message. */
public class WindAdError {
    public static final WindAdError ERROR_NO_AD = new WindAdError(200000, "no ad fill");
    public static final WindAdError ERROR_SIGMOB_AD_TIME_OUT = new WindAdError(600100, "ad request timed out");
    public static final WindAdError ERROR_SIGMOB_NATIVE_ADCOUNT = new WindAdError(600101, "bad native ad count");
    public static final WindAdError ERROR_NOT_INIT = new WindAdError(600102, "sdk not initialised");
    public static final WindAdError ERROR_NO_ACTIVITY = new WindAdError(600103, "no activity to show in");

    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
