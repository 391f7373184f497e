package androidx.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.base.App;

/** Permission to read the videos on shared storage. */
public final class StoragePermission {
    private static boolean asked;

    private StoragePermission() {
    }

    public static String permission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean isGranted() {
        return ContextCompat.checkSelfPermission(App.instance, permission()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for it once a run, while it is not granted; the screen reloads when it resumes after the answer. */
    public static void requestOnce(Activity activity) {
        if (asked || isGranted()) return;
        asked = true;
        ActivityCompat.requestPermissions(activity, new String[]{permission()}, 1);
    }
}
