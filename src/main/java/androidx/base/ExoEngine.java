/*
 * Adapts media3's ExoPlayer to DKPlayer's engine contract. initPlayer builds the player in c and
 * registers this object as its listener, setDataSource and prepareAsync load a URI, and the
 * transport and getter methods forward to c. Player state callbacks are turned into DKPlayer
 * events on mPlayerEventListener, with the prepared flag separating the first ready state from a
 * recovery after buffering. release tears c down, so initPlayer must run again before the next
 * source. The static options P and Q are read only when a player is built.
 */
package androidx.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.util.Map;

/**
 * The Exo engine: media3's ExoPlayer ({@link #c}) under DKPlayer's player events. {@link #E} is the
 * render view showing it. The statics are playback options a screen sets for its session and resets
 * when it opens or closes: O the audio focus mode, P mute, Q loop, T the tunnelled output, U the
 * renderer mode.
 */
public class ExoEngine extends BasePlayer implements Player.Listener {
    public static int O = 1;
    public static boolean P = false;
    public static boolean Q = false;
    public static boolean T = false;
    public static int U = 1;

    public final Context a;
    public ExoPlayer c;
    public EngineRenderView E;
    public boolean prepared;
    public float speed = 1f;

    public ExoEngine(Context context) {
        // Keeping the application context, not the caller's, stops a released engine from holding
        // an activity alive.
        a = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        // P and Q are read only here, so a change to them takes effect at the next initPlayer.
        // setVolume and setLooping can change volume and repeat later.
        c = new ExoPlayer.Builder(a).build();
        c.addListener(this);
        c.setVolume(P ? 0f : 1f);
        c.setRepeatMode(Q ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // c is dereferenced without a check, so initPlayer must have run first. Clearing prepared
        // makes the next ready state report onPrepared for the new source.
        prepared = false;
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory();
        if (headers != null) http.setDefaultRequestProperties(headers);
        // The default data source sends http(s) URIs through the HTTP factory, which carries the
        // headers on every request. It still opens file, content and asset URIs.
        c.setMediaSource(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(a, http))
                .createMediaSource(MediaItem.fromUri(path)));
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        // ExoPlayer reads URIs only
        mPlayerEventListener.onError();
    }

    @Override
    public void start() {
        if (c != null) c.play();
    }

    @Override
    public void pause() {
        if (c != null) c.pause();
    }

    @Override
    public void stop() {
        if (c != null) c.stop();
    }

    @Override
    public void prepareAsync() {
        prepared = false;
        // prepare() only starts loading; onPrepared arrives later, from onPlaybackStateChanged on
        // the first ready state.
        c.prepare();
    }

    @Override
    public void reset() {
        if (c != null) c.stop();
        // stop() keeps the player instance for reuse. Only prepared is cleared, so the next ready
        // state counts as a fresh prepare.
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        return c != null && c.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (c != null) c.seekTo(time);
    }

    @Override
    public void release() {
        if (c != null) {
            // The listener is removed before release so that no state callbacks reach this object
            // once c is gone.
            c.removeListener(this);
            c.release();
            c = null;
        }
        E = null;
        prepared = false;
    }

    @Override
    public long getCurrentPosition() {
        return c == null ? 0 : c.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return c == null ? 0 : c.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return c == null ? 0 : c.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        if (c != null) c.setVideoSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (c != null) c.setVideoSurfaceHolder(holder);
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer has a single volume, so the two channels are averaged. For example, left 1.0
        // and right 0.0 gives 0.5.
        if (c != null) c.setVolume((left + right) / 2);
    }

    @Override
    public void setLooping(boolean looping) {
        if (c != null) c.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setOptions() {
    }

    @Override
    public void setSpeed(float speed) {
        // The speed is stored even when no player exists, so getSpeed reports it. It is not
        // applied to a player that initPlayer builds later.
        this.speed = speed;
        if (c != null) c.setPlaybackSpeed(speed);
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public long getTcpSpeed() {
        // local and direct sources: no network counter of its own
        return 0;
    }

    /**
     * The first ready state after prepareAsync reports onPrepared and starts playback; buffering
     * before that is not reported. Afterwards each buffering state reports a buffering start, and
     * the next ready state reports a buffering end.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        if (mPlayerEventListener == null) return;
        switch (state) {
            case Player.STATE_BUFFERING:
                if (prepared) mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START, 0);
                break;
            case Player.STATE_READY:
                if (!prepared) {
                    prepared = true;
                    mPlayerEventListener.onPrepared();
                    // Playback starts by itself as soon as the source is prepared.
                    start();
                } else {
                    mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
                }
                break;
            case Player.STATE_ENDED:
                // The end of the media is reported each time the player reaches the ended state,
                // which it does not do while repeat-one is on.
                mPlayerEventListener.onCompletion();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        if (mPlayerEventListener != null) mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        if (mPlayerEventListener != null) mPlayerEventListener.onVideoSizeChanged(size.width, size.height);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (mPlayerEventListener != null) mPlayerEventListener.onError();
    }
}
