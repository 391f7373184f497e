/*
 * Reads a package's signing info, whose field exists only from API 28.
 */
package androidx.base;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;

public final class PackageSigning {
    /** The package's signing info (API 28+). */
    public static SigningInfo c(PackageInfo info) {
        return info.signingInfo;
    }
}
