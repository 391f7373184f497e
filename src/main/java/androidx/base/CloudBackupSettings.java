package androidx.base;

import com.github.tvbox.osc.base.App;

import java.io.File;

import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

/** Cloud backup settings. */
public final class CloudBackupSettings {
    private CloudBackupSettings() {
    }

    /** Whether a backup is made when the app exits. */
    public static boolean q() {
        return Hawk.get("cloud_backup_on_exit", false);
    }

    /** Whether a backup target is set. */
    public static boolean r() {
        return !TextUtils.isEmpty(Hawk.get("cloud_backup_url", ""));
    }

    /** The app's file at path (absolute, or under the app's files folder), or null for none. */
    public static File f(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        return file.isAbsolute() ? file : new File(App.instance.getFilesDir(), path);
    }
}
