package androidx.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Saved play positions by video key: kept in memory, read through {@link Loader} the first time
 * a key is asked for, and handed to {@link Saver} on each change.
 */
public final class PlayPositionStore {
    public interface Loader {
        long load(String key);
    }

    public interface Saver {
        void save(String key, long position);
    }

    public final Loader loader;
    public final Saver saver;
    public final Map<String, Long> positions = new HashMap<>();

    public PlayPositionStore(Loader loader, Saver saver) {
        this.loader = loader;
        this.saver = saver;
    }

    /** The position saved for key (0: none). */
    public synchronized long s(String key) {
        if (key == null) return 0;
        Long pos = positions.get(key);
        if (pos == null) {
            pos = loader.load(key);
            positions.put(key, pos);
        }
        return pos;
    }

    public synchronized void y(long position, String key) {
        positions.put(key, position);
        saver.save(key, position);
    }
}
