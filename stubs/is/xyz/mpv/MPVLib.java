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

    /** Runs a command: loadfile sets the read-only path property, stop clears it. */
    public static synchronized void command(String[] cmd) {
        if ("loadfile".equals(cmd[0])) PROPERTIES.put("path", cmd[1]);
        else if ("stop".equals(cmd[0])) PROPERTIES.remove("path");
    }
}
