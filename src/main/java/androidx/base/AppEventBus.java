package androidx.base;

import org.greenrobot.eventbus.EventBus;

/** The app's event bus (EventBus's default): {@code b()} it, {@code f(event)} posts. */
public final class AppEventBus {
    private static final AppEventBus INSTANCE = new AppEventBus();

    private AppEventBus() {
    }

    public static AppEventBus b() {
        return INSTANCE;
    }

    public void f(Object event) {
        EventBus.getDefault().post(event);
    }
}
