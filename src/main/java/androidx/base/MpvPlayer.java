/*
 * Drives libmpv through MPVLib property strings and commands behind DKPlayer's BasePlayer calls.
 * setDataSource only records the URL. prepareAsync bumps hwdecGeneration and issues loadfile.
 * mpv's FILE_LOADED event arrives on mpv's thread and is posted to the main thread, where it marks
 * the player prepared, tells the listener and starts playback. Times are converted between
 * milliseconds here and mpv's seconds, and the surface methods do nothing.
 */
package androidx.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;
import java.util.concurrent.Future;

import is.xyz.mpv.MPVLib;

/**
 * The mpv engine under DKPlayer's player events, driving libmpv through its properties. Only one
 * prepare runs at a time ({@link #prepareFuture} under {@link #PREPARE_LOCK}); hwdec results carry
 * {@link #hwdecGeneration} so a stale one is dropped.
 */
public class MpvPlayer extends BasePlayer implements MPVLib.EventObserver {
    /**
     * Static, so one lock and one pending prepare are shared by every instance.
     */
    public static final Object PREPARE_LOCK = new Object();
    public static Future<?> prepareFuture;

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String url;
    public boolean prepared;
    /**
     * Bumped on each prepareAsync; MpvPlayerTask compares its own generation against it and acts
     * only when they match.
     */
    public int hwdecGeneration;
    public String hwdecCurrent;
    /** The decoder in use, as shown to the user. */
    public String decoderInfo;
    /**
     * Kept here because getSpeed returns this field and does not read it back from mpv.
     */
    public float speed = 1f;

    public MpvPlayer(Context context) {
        // The player holds the application context, not the one passed in.
        this.context = context.getApplicationContext();
    }

    /** The URL without its query, for logs. */
    public static String maskUrl(String url) {
        if (url == null) return "";
        int q = url.indexOf('?');
        // For example, "a/b.mp4?t=1" becomes "a/b.mp4?…"; a URL without '?' is returned unchanged.
        return q < 0 ? url : url.substring(0, q) + "?…";
    }

    public void updateDecoderInfo() {
        // A null or "no" hwdecCurrent gives the software label; otherwise the hardware label has
        // hwdecCurrent appended in parentheses.
        decoderInfo = hwdecCurrent == null || "no".equals(hwdecCurrent) ? "软解码" : "硬解码(" + hwdecCurrent + ")";
    }

    @Override
    public void initPlayer() {
        // Uses "auto" when hardwareDecode is set and "no" otherwise; this is set before any file
        // is loaded.
        MPVLib.setPropertyString("hwdec", hardwareDecode ? "auto" : "no");
        MPVLib.addObserver(this);
    }

    /** A loaded file is the prepared player, which then starts (mpv tells it on its own thread). */
    @Override
    public void event(int eventId) {
        // Every other mpv event is ignored.
        if (eventId != MPVLib.mpvEventId.MPV_EVENT_FILE_LOADED) return;
        mainHandler.post(() -> {
            prepared = true;
            mPlayerEventListener.onPrepared();
            start();
        });
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        url = path;
        // The player stays unprepared until the next FILE_LOADED event.
        prepared = false;
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        // Asset descriptors are not played; the listener is told of an error right away.
        mPlayerEventListener.onError();
    }

    @Override
    public void start() {
        MPVLib.setPropertyString("pause", "no");
    }

    @Override
    public void pause() {
        MPVLib.setPropertyString("pause", "yes");
    }

    @Override
    public void stop() {
        MPVLib.command(new String[]{"stop"});
    }

    @Override
    public void prepareAsync() {
        // Bumping the generation first means a queued MpvPlayerTask from an earlier start no
        // longer matches and will not prepare again.
        hwdecGeneration++;
        MPVLib.command(new String[]{"loadfile", url});
    }

    @Override
    public void reset() {
        stop();
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        // Playing needs both a loaded file and mpv's pause property reading "no".
        return prepared && "no".equals(MPVLib.getPropertyString("pause"));
    }

    @Override
    public void seekTo(long time) {
        // Milliseconds become mpv seconds, so 90500 is sent as "90.5".
        MPVLib.setPropertyString("time-pos", String.valueOf(time / 1000.0));
    }

    @Override
    public void release() {
        MPVLib.removeObserver(this);
        stop();
        prepared = false;
        // Drops any posted FILE_LOADED runnable, so onPrepared cannot fire after release.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static long seconds(String name) {
        try {
            String v = MPVLib.getPropertyString(name);
            // Seconds become milliseconds, so "12.345" gives 12345; a null or unparsable value
            // gives 0.
            return v == null ? 0 : (long) (Double.parseDouble(v) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public long getCurrentPosition() {
        return seconds("time-pos");
    }

    @Override
    public long getDuration() {
        return seconds("duration");
    }

    @Override
    public int getBufferedPercentage() {
        long d = getDuration();
        // For example, a cache time of 30000 ms against a 120000 ms duration gives 25. The value
        // is capped at 100, and an unknown or zero duration gives 0.
        return d <= 0 ? 0 : (int) Math.min(100, seconds("demuxer-cache-time") * 100 / d);
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setVolume(float left, float right) {
        // Each channel's value from 0 to 1 maps onto mpv's 0–100 scale: (1, 1) gives 100 and (0.5,
        // 0.5) gives 50.
        MPVLib.setPropertyString("volume", String.valueOf((int) ((left + right) * 50)));
    }

    @Override
    public void setLooping(boolean looping) {
        // "inf" repeats the file without end.
        MPVLib.setPropertyString("loop-file", looping ? "inf" : "no");
    }

    @Override
    public void setOptions() {
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        MPVLib.setPropertyString("speed", String.valueOf(speed));
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public long getTcpSpeed() {
        return 0;
    }
}
