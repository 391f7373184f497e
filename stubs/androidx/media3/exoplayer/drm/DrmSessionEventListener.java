package androidx.media3.exoplayer.drm;

/**
 * Stand-in for androidx.media3's DrmSessionEventListener. The app's DispatchRunnable calls a
 * static {@code EventDispatcher.c(dispatcher, listener, state)} that the published library does
 * not have (the library's own "session acquired" delivery, merged into the app by its build).
 */
public interface DrmSessionEventListener {
    void onDrmSessionAcquired(int windowIndex, int state);

    /** Sends DRM events for one window to its listeners. */
    final class EventDispatcher {
        public final int windowIndex;

        public EventDispatcher(int windowIndex) {
            this.windowIndex = windowIndex;
        }

        public static void c(EventDispatcher dispatcher, DrmSessionEventListener listener, int state) {
            listener.onDrmSessionAcquired(dispatcher.windowIndex, state);
        }
    }
}
