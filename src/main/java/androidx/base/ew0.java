package androidx.base;

/** The live controller's listener for play-state changes (the live screen's jv0). */
public interface ew0 {
}
