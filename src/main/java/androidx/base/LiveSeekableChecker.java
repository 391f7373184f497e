package androidx.base;

/** Tells the live controller whether the stream can be seeked (the live screen's LiveViewListener). */
public interface LiveSeekableChecker {
}
