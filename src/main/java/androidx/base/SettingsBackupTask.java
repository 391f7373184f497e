/*
 * Runs background work chosen by the int a, and only 3 does anything: it uploads Hawk's
 * preferences file with a blocking OkHttp PUT to the URL stored under cloud_backup_url. During the
 * upload, the new CloudBackupJob sits in the static CloudBackupJob.f, with its Call in d.
 */
package androidx.base;

import android.util.Log;

import com.github.tvbox.osc.base.App;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Background jobs, chosen by kind. */
public final class SettingsBackupTask implements Runnable {
    public final int a;

    public SettingsBackupTask(int a) {
        this.a = a;
    }

    @Override
    public void run() {
        switch (a) {
            case 3:
                backup();
                break;
            default:
                break;
        }
    }

    /** Uploads the settings store (Hawk's preferences file) to the backup URL with a PUT. */
    private static void backup() {
        File prefs = new File(App.instance.getApplicationInfo().dataDir, "shared_prefs/Hawk2.xml");
        String url = Hawk.get("cloud_backup_url", "");
        CloudBackupJob job = new CloudBackupJob();
        CloudBackupJob.f = job;
        try {
            // A missing prefs file is sent as an empty body instead of being skipped.
            byte[] data = prefs.isFile() ? Files.readAllBytes(prefs.toPath()) : new byte[0];
            Request request = new Request.Builder().url(url)
                    .put(RequestBody.create(MediaType.get("application/xml"), data)).build();
            Call call = new OkHttpClient().newCall(request);
            job.d = call;
            // execute is synchronous and blocks this thread until the reply; try-with-resources
            // closes the response, and a non-2xx reply is only logged.
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) Log.w("BackupHelper", "backup refused: " + response.code());
            }
        } catch (Exception e) {
            // Any failure, from building the request to the network call, is logged and swallowed.
            Log.w("BackupHelper", "backup failed", e);
        } finally {
            // Clears the static slot only if it still holds this job, so a later backup that
            // replaced it stays registered.
            if (CloudBackupJob.f == job) CloudBackupJob.f = null;
        }
    }
}
