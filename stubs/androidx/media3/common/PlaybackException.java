package androidx.media3.common;

/** Stand-in for androidx.media3's PlaybackException (see Player): why a player stopped with an error. */
public class PlaybackException extends Exception {
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
