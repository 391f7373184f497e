package androidx.base;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;

import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.orhanobut.hawk.Hawk;

/**
 * A player screen's picture-in-picture: with Hawk live_pip on, leaving the screen while it plays
 * ({@link #h}) shrinks it to a small window. a the screen, b told when it goes there (playback goes
 * on), c the window's last parameters; d set while entering, e while playback is kept
 * going for the small window, f set once the screen was in it, h set when the user left.
 */
public final class LivePipHelper {
    public final Activity a;
    public final LiveScreenCallbacks b;
    public Object c;
    public boolean d;
    public boolean e;
    public boolean f;
    public boolean h;

    public LivePipHelper(Activity a, LiveScreenCallbacks b) {
        this.a = a;
        this.b = b;
    }

    private boolean enabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Hawk.get("live_pip", false);
    }

    /** The user leaves the screen: it goes into the small window if that is on and something plays. */
    public void h() {
        h = true;
        if (!enabled() || a.isFinishing() || a.isInPictureInPictureMode()) return;
        if (b.a.videoView == null || !b.a.videoView.isPlaying()) return;
        d = true;
        try {
            PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).build();
            c = params;
            e = a.enterPictureInPictureMode(params);
        } catch (RuntimeException ex) {
            e = false;
        }
        d = false;
    }

    /** Brings the small window's parameters up to date. */
    public void i() {
        if (!enabled() || !a.isInPictureInPictureMode()) return;
        PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).build();
        c = params;
        a.setPictureInPictureParams(params);
    }

    /** The screen went in or out of the small window. */
    public void g(boolean inPip) {
        d = false;
        if (inPip) {
            f = true;
        } else {
            e = false;
        }
    }

    /** The screen shows again. */
    public void e() {
        d = false;
        h = false;
    }

    /** The screen stopped: a closed small window ends what plays (the play service stops, playback pauses). */
    public void f() {
        if (f && !a.isInPictureInPictureMode()) {
            e = false;
            LiveActivity.setPlaybackActive(b.a, false);
            b.a.pausePlayback();
        }
    }

    /** Lets the window's parameters go. */
    public void c() {
        c = null;
    }
}
