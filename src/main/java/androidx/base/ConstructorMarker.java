package androidx.base;

/** Marks the constructor that fills in default arguments; never created. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
