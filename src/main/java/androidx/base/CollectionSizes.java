package androidx.base;

import java.util.Collection;

/** Kotlin's collectionSizeOrDefault. */
public final class CollectionSizes {
    private CollectionSizes() {
    }

    /** The size of a collection, else the default (for sizing a list built from the elements). */
    public static int A0(Iterable<?> elements, int defaultSize) {
        return elements instanceof Collection ? ((Collection<?>) elements).size() : defaultSize;
    }
}
