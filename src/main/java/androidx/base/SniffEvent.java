package androidx.base;

/** Events of sniffing a page for its video, counted in {@link SniffStats}. */
public enum SniffEvent {
    sniffPageFinishedTimeout,
    sniffWindowOpen
}
