package com.quatatix.vivatb.common;

/** Whether a price is not a usable number above zero. */
public class PriceChecker {
    public static boolean isInvalidPrice(String ecpm) {
        try {
            return ecpm == null || Double.parseDouble(ecpm) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
