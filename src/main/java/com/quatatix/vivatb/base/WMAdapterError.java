/*
 * An immutable error value. When no network code is given, the mediation code also serves as the
 * network's code.
 */
package com.quatatix.vivatb.base;

/** An error an adapter reports: the mediation code, the network's own code and a message. */
public class WMAdapterError {
    private final int errorCode;
    private final String externalErrorCode;
    private final String message;

    /**
     * The network code defaults to the mediation code as text. For example, (300008, "x") gives
     * external "300008".
     */
    public WMAdapterError(int errorCode, String message) {
        this(errorCode, String.valueOf(errorCode), message);
    }

    public WMAdapterError(int errorCode, String externalErrorCode, String message) {
        this.errorCode = errorCode;
        this.externalErrorCode = externalErrorCode;
        this.message = message;
    }

    /**
     * An int network code is stored as its decimal string, so both forms read back alike.
     */
    public WMAdapterError(int errorCode, int externalErrorCode, String message) {
        this(errorCode, String.valueOf(externalErrorCode), message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExternalErrorCode() {
        return externalErrorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WMAdapterError{code=" + errorCode + ", external=" + externalErrorCode + ", message=" + message + "}";
    }
}
