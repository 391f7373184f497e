package androidx.base;

/** The live controller's listener for play-state changes (the live screen's LiveScreenCallbacks). */
public interface LivePlayStateListener {
}
