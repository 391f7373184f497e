package androidx.base;

/** The video view as the live controller asks it: a() whether it is in full screen, and what is buffered. */
public interface VideoViewState {
    boolean isFullScreen();

    int getBufferedPercentage();

    default boolean a() {
        return isFullScreen();
    }
}
