package androidx.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Call;

/** Cloud backup jobs: b runs them one at a time, e is the last one submitted, f the upload in flight. */
public final class CloudBackupJob {
    public static final ExecutorService b = Executors.newSingleThreadExecutor();
    public static volatile Future<?> e;
    public static volatile CloudBackupJob f;

    /** The upload's request, cancelled when the app exits before it ends. */
    public volatile Call d;
}
