package androidx.base;

/** A list update's follow-up for the live screen: {@link DispatchRunnable} of the same arguments (kind 6). */
public final class ChannelListCommitCallback implements Runnable {
    private final DispatchRunnable run;

    public ChannelListCommitCallback(Object target, int index, Runnable payload, int kind) {
        run = new DispatchRunnable(target, index, payload, kind);
    }

    @Override
    public void run() {
        run.run();
    }
}
