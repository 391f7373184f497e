package androidx.base;

/** A list update's follow-up for the live screen: {@link DispatchRunnable} of the same arguments (kind 6). */
public final class o00 implements Runnable {
    private final DispatchRunnable run;

    public o00(Object target, int index, Runnable payload, int kind) {
        run = new DispatchRunnable(target, index, payload, kind);
    }

    @Override
    public void run() {
        run.run();
    }
}
