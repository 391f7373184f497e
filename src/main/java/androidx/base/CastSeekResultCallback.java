package androidx.base;

import com.github.tvbox.osc.ui.widget.CastingOverlayView;

/** A seek sent to the TV ended (kind 0): a failure shows why. */
public final class CastSeekResultCallback {
    public final CastingOverlayView a;
    public final int b;

    public CastSeekResultCallback(CastingOverlayView a, int b) {
        this.a = a;
        this.b = b;
    }

    /** error null: the TV took it. */
    public void a(RuntimeException error) {
        if (error != null && !a.dismissed) AppToasts.a(0, "跳转失败" + CastingOverlayView.formatErrorMessage(error));
    }
}
