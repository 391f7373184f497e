package androidx.base;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/** A launched coroutine's job, as {@link CoroutineLauncher} gives it: the job {@link CoroutineJob} is, by its readable name. */
public final class LaunchedJob extends CoroutineJob {
    public LaunchedJob(Job job) {
        super(job);
    }

    public void cancel(CancellationException cause) {
        a(cause);
    }
}
