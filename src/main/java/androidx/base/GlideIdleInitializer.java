package androidx.base;

import android.os.MessageQueue;

import com.bumptech.glide.Glide;
import com.github.tvbox.osc.base.App;

/** One-time initialisation run when the main thread first goes idle: sets up Glide and its modules. */
public final class GlideIdleInitializer implements MessageQueue.IdleHandler {
    @Override
    public boolean queueIdle() {
        Glide.get(App.instance);
        return false;
    }
}
