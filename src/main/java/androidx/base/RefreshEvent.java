package androidx.base;

/** Refresh event posted on the default EventBus: {@code a} says what changed, {@code b} carries its data. */
public final class RefreshEvent {
    public final int a;
    public final Object b;

    public RefreshEvent(int a, Object b) {
        this.a = a;
        this.b = b;
    }
}
