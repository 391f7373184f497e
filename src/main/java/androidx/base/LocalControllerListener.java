package androidx.base;

/** What the local player's controller reports to its screen (see {@link PlayCallback}). */
public interface LocalControllerListener {
    void playNext(boolean fromUser);

    void saveConfig();
}
