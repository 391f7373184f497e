package androidx.base;

import android.os.Handler;
import android.os.Looper;

import com.github.tvbox.osc.ui.widget.CastingOverlayView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * The cast in progress: n its session with the TV, u the overlay that controls it, t the job that
 * polls the TV's state for the overlay ({@link CastStatePollTask}); c the scope its jobs run in.
 */
public final class ActiveCast {
    public static final CoroutineScope c = CoroutineScopeKt.MainScope();
    private static final Handler main = new Handler(Looper.getMainLooper());
    public static volatile DlnaCastSession n;
    public static volatile RunningJob t;
    public static volatile CastingOverlayView u;

    private ActiveCast() {
    }

    /** Stops polling the TV (the overlay goes). */
    public static void m() {
        RunningJob job = t;
        t = null;
        if (job instanceof CoroutineJob) ((CoroutineJob) job).a(null);
        u = null;
    }

    /** Ends the session. */
    public static void g() {
        n = null;
    }

    /** Runs r on the main thread: what needs a session and finds none reports it there. */
    public static void j(Runnable r) {
        main.post(r);
    }

    /** This device's address on the local network, or null. */
    public static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
