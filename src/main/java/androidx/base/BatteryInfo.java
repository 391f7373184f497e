package androidx.base;

/** Battery state posted by BatteryReceiver (refresh event 14): a level in percent, b charging. */
public final class BatteryInfo {
    public final int a;
    public final boolean b;

    public BatteryInfo(int a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
