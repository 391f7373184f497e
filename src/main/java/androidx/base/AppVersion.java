/*
 * Reads the installed package's versionName through the package manager. It returns "" when that
 * name is null or the lookup throws, so callers never get null.
 */
package androidx.base;

import com.github.tvbox.osc.base.App;

/** The app's version name. */
public final class AppVersion {
    private AppVersion() {
    }

    public static String a() {
        try {
            String name = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }
}
