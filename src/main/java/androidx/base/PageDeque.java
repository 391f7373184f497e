package androidx.base;

import java.util.ArrayDeque;

/** A deque; {@code d()} is its last element, or null. */
public final class PageDeque extends ArrayDeque<Object> {
    public Object d() {
        return peekLast();
    }
}
