package androidx.base;

import com.orhanobut.hawk.Hawk;

/** Whether the app shows ads at all; the setting "ad_enabled", on unless turned off. */
public final class AdSwitch {
    public static boolean isEnabled() {
        return Hawk.get("ad_enabled", true);
    }
}
