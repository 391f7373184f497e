/*
 * The privacy flags that the adapters read. GDPR consent is static, adult lives on the singleton,
 * and personalisation has no field here.
 */
package com.quatatix.vivatb.common;

import com.quatatix.vivatb.WindMillAd;

/** The user's privacy state: GDPR consent, adult, personalised ads. */
public class PrivacyConfig {
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    /**
     * Static and volatile, so a change is seen on every thread through the static getter.
     */
    private static volatile boolean gdprAllowed = true;
    private volatile boolean adult = true;

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public static boolean isGdprAllowed() {
        return gdprAllowed;
    }

    public static void setGdprAllowed(boolean allowed) {
        gdprAllowed = allowed;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isPersonalized() {
        // Read live from WindMillAd on each call, so setPersonalizedAdvertisingOn there changes
        // this result at once.
        return WindMillAd.sharedAds().isPersonalizedAdvertisingOn();
    }

    public boolean isPersonalizedEnabled() {
        // Gives the same value as isPersonalized.
        return isPersonalized();
    }
}
