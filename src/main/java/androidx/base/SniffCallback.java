package androidx.base;

/** Told when a sniff fails. */
public interface SniffCallback {
    void onFailed(String title, String reason);
}
