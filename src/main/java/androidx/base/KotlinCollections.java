package androidx.base;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/** Kotlin's collection helpers, by the short names the screens call. */
public final class KotlinCollections {
    private KotlinCollections() {
    }

    /** The collection's elements followed by those of other (kotlin plus). */
    public static <T> List<T> U0(Collection<? extends T> collection, Iterable<? extends T> other) {
        return CollectionsKt.plus(collection, other);
    }

    public static <T> HashSet<T> a1(Iterable<? extends T> elements) {
        return CollectionsKt.toHashSet(elements);
    }

    /** The elements in the comparator's order (kotlin sortedWith). */
    public static <T> List<T> X0(Iterable<? extends T> elements, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(elements, comparator);
    }

    /** The first element, or null for an empty list (kotlin firstOrNull). */
    public static <T> T M0(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> b1(Iterable<? extends T> elements) {
        return CollectionsKt.toList(elements);
    }

    /** The distinct elements, in order (kotlin toSet). */
    public static <T> Set<T> d1(Iterable<? extends T> elements) {
        return CollectionsKt.toSet(elements);
    }

    public static <T> Set<T> e1(Iterable<? extends T> elements) {
        return CollectionsKt.toSet(elements);
    }
}
