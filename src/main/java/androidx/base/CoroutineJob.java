package androidx.base;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/** A launched coroutine's job (see {@link CoroutineHelper#s}): {@code a(cause)} cancels it. */
public class CoroutineJob implements RunningJob {
    public final Job job;

    public CoroutineJob(Job job) {
        this.job = job;
    }

    public final void a(CancellationException cause) {
        job.cancel(cause);
    }

    @Override
    public boolean isActive() {
        return job.isActive();
    }
}
