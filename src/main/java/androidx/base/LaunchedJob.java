package androidx.base;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/** A launched coroutine's job, as {@link CoroutineLauncher} gives it: the job {@link fy1} is, by its readable name. */
public final class LaunchedJob extends fy1 {
    public LaunchedJob(Job job) {
        super(job);
    }

    public void cancel(CancellationException cause) {
        a(cause);
    }
}
