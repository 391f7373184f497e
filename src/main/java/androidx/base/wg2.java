package androidx.base;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

/** Cloud backup settings. */
public final class wg2 {
    private wg2() {
    }

    /** Whether a backup is made when the app exits. */
    public static boolean q() {
        return Hawk.get("cloud_backup_on_exit", false);
    }

    /** Whether a backup target is set. */
    public static boolean r() {
        return !TextUtils.isEmpty(Hawk.get("cloud_backup_url", ""));
    }
}
