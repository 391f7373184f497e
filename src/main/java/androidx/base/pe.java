package androidx.base;

/** Battery state posted by BatteryReceiver (refresh event 14): a level in percent, b charging. */
public final class pe {
    public final int a;
    public final boolean b;

    public pe(int a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
