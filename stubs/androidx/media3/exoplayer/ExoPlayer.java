package androidx.media3.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.media3's ExoPlayer (see Player): the decoding engine can't be rebuilt
 * here, so this one hands the media to the platform's android.media.MediaPlayer and reports its
 * states and events the way the app's Exo engine (ExoEngine) listens for them.
 */
public final class ExoPlayer implements Player {
    private final Context context;
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private MediaSource mediaSource;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private float speed = 1f;
    private float volume = 1f;
    private int bufferedPercent;
    private boolean prepared;
    private VideoSize videoSize = VideoSize.UNKNOWN;
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    private ExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Builds a player. */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * media3's Builder throws if build() is called twice, while this one returns a new player
         * each time.
         */
        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void setMediaSource(MediaSource source) {
        mediaSource = source;
    }

    public void prepare() {
        releaseMediaPlayer();
        if (mediaSource == null) return;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            if (p != mediaPlayer) return;
            prepared = true;
            setState(STATE_READY);
            applySpeed();
            if (playWhenReady) p.start();
        });
        mp.setOnCompletionListener(p -> {
            if (p == mediaPlayer) setState(STATE_ENDED);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (p == mediaPlayer) error(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (p != mediaPlayer) return false;
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (Player.Listener l : new ArrayList<>(listeners)) l.onRenderedFirstFrame();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(STATE_READY);
            }
            return true;
        });
        mp.setOnBufferingUpdateListener((p, percent) -> bufferedPercent = percent);
        mp.setOnVideoSizeChangedListener((p, w, h) -> {
            videoSize = new VideoSize(w, h);
            for (Player.Listener l : new ArrayList<>(listeners)) l.onVideoSizeChanged(videoSize);
        });
        try {
            String uri = mediaSource.mediaItem.uri;
            Uri parsed = Uri.parse(uri);
            String scheme = parsed.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                mp.setDataSource(scheme == null ? uri : parsed.getPath());
            } else {
                mp.setDataSource(context, parsed, mediaSource.headers);
            }
            if (surface != null) mp.setSurface(surface);
            else if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
            mp.setLooping(repeatMode == REPEAT_MODE_ONE);
            mp.setVolume(volume, volume);
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (Exception e) {
            error(e);
        }
    }

    private void error(Exception e) {
        // media3's ExoPlayer also sends onPlaybackStateChanged(STATE_IDLE) on an error, but this
        // stub sets the state without that event.
        state = STATE_IDLE;
        PlaybackException error = new PlaybackException(e.getMessage(), e);
        for (Player.Listener l : new ArrayList<>(listeners)) l.onPlayerError(error);
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (Player.Listener l : new ArrayList<>(listeners)) l.onPlaybackStateChanged(newState);
    }

    public int getPlaybackState() {
        return state;
    }

    public void play() {
        playWhenReady = true;
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED)) {
            // media3's ExoPlayer stays ended on play() until seekTo is called, but this stub
            // restarts the platform player, which plays from the start.
            if (state == STATE_ENDED) setState(STATE_READY);
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && state == STATE_READY && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public void stop() {
        // media3's ExoPlayer keeps playWhenReady on stop(), but this stub clears it, so a later
        // prepare() waits for play().
        playWhenReady = false;
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_READY && mediaPlayer.isPlaying();
    }

    public void seekTo(long positionMs) {
        // media3's ExoPlayer keeps a seek made while idle and starts from it, but this stub drops
        // it.
        if (mediaPlayer != null && state != STATE_IDLE) mediaPlayer.seekTo((int) positionMs);
    }

    /** Position in ms; 0 before the media is ready. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Duration in ms; 0 while unknown. */
    public long getDuration() {
        // media3's ExoPlayer returns C.TIME_UNSET while the duration is unknown, but this stub
        // returns 0.
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercent;
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        surfaceHolder = null;
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        surface = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) mediaPlayer.setLooping(repeatMode == REPEAT_MODE_ONE);
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    public float getPlaybackSpeed() {
        return speed;
    }

    private void applySpeed() {
        if (mediaPlayer == null || state != STATE_READY) return;
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (Throwable ignored) {
            // the platform player refused the speed: it keeps playing at its own
        }
    }

    /** The media's tracks (the platform player's); null before it is prepared. */
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        // media3's ExoPlayer has no such method; its tracks come from getCurrentTracks.
        try {
            return prepared ? mediaPlayer.getTrackInfo() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Indexes into getTrackInfo() of the tracks playing. */
    public int[] getSelectedTracks() {
        if (!prepared) return new int[0];
        int[] types = {MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO,
                MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE};
        int[] selected = new int[types.length];
        for (int i = 0; i < types.length; i++) {
            try {
                selected[i] = mediaPlayer.getSelectedTrack(types[i]);
            } catch (RuntimeException e) {
                selected[i] = -1;
            }
        }
        return selected;
    }

    public void selectTrack(int index) {
        if (prepared) mediaPlayer.selectTrack(index);
    }

    @Override
    public VideoSize getVideoSize() {
        return videoSize;
    }

    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        state = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        MediaPlayer mp = mediaPlayer;
        mediaPlayer = null;
        bufferedPercent = 0;
        prepared = false;
        if (mp != null) {
            try {
                mp.release();
            } catch (Throwable ignored) {
            }
        }
    }
}
