package androidx.base;

/** Told when the live player goes in or out of full screen (the live screen's LiveViewListener). */
public interface LiveFullscreenListener {
}
