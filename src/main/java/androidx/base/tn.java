package androidx.base;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's collection helpers, by the short names the screens call. */
public final class tn {
    private tn() {
    }

    /** The collection's elements followed by those of other (kotlin plus). */
    public static <T> List<T> U0(Collection<? extends T> collection, Iterable<? extends T> other) {
        return CollectionsKt.plus(collection, other);
    }

    public static <T> HashSet<T> a1(Iterable<? extends T> elements) {
        return CollectionsKt.toHashSet(elements);
    }
}
