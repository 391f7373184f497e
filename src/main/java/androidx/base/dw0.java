package androidx.base;

/** Told when the live player goes in or out of full screen (the live screen's gv0). */
public interface dw0 {
}
