package androidx.base;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus (EventBus's default): {@code b()} it, {@code f(event)} posts. */
public final class i90 {
    private static final i90 INSTANCE = new i90();

    private i90() {
    }

    public static i90 b() {
        return INSTANCE;
    }

    public void f(Object event) {
        EventBus.getDefault().post(event);
    }
}
