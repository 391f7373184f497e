package androidx.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.base.App;

/**
 * Access to files on shared storage (the added sites' folder). From Android 11 an app outside the
 * legacy storage mode needs "all files access", granted in the system settings; before that, or
 * in the legacy mode, the runtime READ_EXTERNAL_STORAGE permission.
 */
public final class SharedStorageAccess {
    private SharedStorageAccess() {
    }

    /** Whether the files may be read now. */
    public static boolean a() {
        if (Build.VERSION.SDK_INT >= 30 && !c()) return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
        return ContextCompat.checkSelfPermission(App.instance, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app runs in the legacy storage mode, where the runtime permission suffices. */
    public static boolean c() {
        return Build.VERSION.SDK_INT >= 29 && Environment.isExternalStorageLegacy();
    }

    /** Explains the all-files access before sending the user to the settings. */
    public static void f(Activity activity, DialogActionClickListener toSettings, DialogActionClickListener cancel) {
        new AlertDialog.Builder(activity)
                .setTitle("需要文件访问权限")
                .setMessage("站点放在你选的文件夹里，请在设置里为本应用打开「所有文件访问权限」。")
                .setPositiveButton("去设置", toSettings)
                .setNegativeButton("取消", cancel)
                .show();
    }
}
