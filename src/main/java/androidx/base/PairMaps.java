package androidx.base;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Kotlin's toMap of a list of pairs. */
public final class PairMaps {
    private PairMaps() {
    }

    /** The pairs as a map, in order; a later pair replaces an earlier one with the same key. */
    public static <K, V> Map<K, V> L(List<? extends ValuePair<K, V>> pairs) {
        Map<K, V> map = new LinkedHashMap<>();
        for (ValuePair<K, V> pair : pairs) map.put(pair.a, pair.b);
        return map;
    }
}
