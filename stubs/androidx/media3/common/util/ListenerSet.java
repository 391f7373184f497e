package androidx.media3.common.util;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for androidx.media3's ListenerSet. The app's DispatchRunnable calls a static
 * {@code a(CopyOnWriteArraySet, int, Event)} that the published library does not have (it is the
 * library's own event delivery, merged into the app by its build): it sends the event to each
 * listener of the snapshot.
 */
public final class ListenerSet {
    private ListenerSet() {
    }

    /** An event for listeners of type T. */
    public interface Event<T> {
        void invoke(T listener);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(CopyOnWriteArraySet listeners, int eventFlag, Event event) {
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }
}
