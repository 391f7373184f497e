package androidx.media3.common;

/**
 * Stand-in for androidx.media3's Player (the published media3 lacks members the app calls, see the
 * README): the player a PlayerView shows, with the states and events the app's Exo engine uses.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    VideoSize getVideoSize();

    /** Events of a player. */
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }
}
