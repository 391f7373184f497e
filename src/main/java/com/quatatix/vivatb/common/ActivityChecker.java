package com.quatatix.vivatb.common;

/** Says whether an ad of a kind may not use the controller's activity now. */
public interface ActivityChecker {
    boolean isBlocked(int adType);
}
