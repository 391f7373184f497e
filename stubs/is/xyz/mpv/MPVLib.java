package is.xyz.mpv;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for mpv's native binding (libmpv can't be had here): it keeps the properties set on it
 * and plays nothing. The app lists mpv as a player only where the native engine is present.
 */
public final class MPVLib {
    private static final Map<String, String> PROPERTIES = new HashMap<>();

    private MPVLib() {
    }

    /** Told of the engine's events, on the engine's thread. */
    public interface EventObserver {
        void event(int eventId);
    }

    /** libmpv's event ids. */
    public static final class mpvEventId {
        public static final int MPV_EVENT_FILE_LOADED = 8;

        private mpvEventId() {
        }
    }

    /** Whether the native library is loaded; never here. */
    public static boolean isAvailable() {
        return false;
    }

    public static synchronized String getPropertyString(String name) {
        return PROPERTIES.get(name);
    }

    public static synchronized void setPropertyString(String name, String value) {
        PROPERTIES.put(name, value);
    }

    /** With no engine here no event comes, so the observer is not kept. */
    public static void addObserver(EventObserver observer) {
    }

    public static void removeObserver(EventObserver observer) {
    }

    /** Runs a command: loadfile sets the read-only path property, stop clears it. */
    public static synchronized void command(String[] cmd) {
        if ("loadfile".equals(cmd[0])) PROPERTIES.put("path", cmd[1]);
        else if ("stop".equals(cmd[0])) PROPERTIES.remove("path");
    }
}
