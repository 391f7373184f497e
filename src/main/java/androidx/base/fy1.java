package androidx.base;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

/** A launched coroutine's job (see {@link dk1#s}): {@code a(cause)} cancels it. */
public class fy1 implements xq0 {
    public final Job job;

    public fy1(Job job) {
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
