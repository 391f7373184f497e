package androidx.base;

import android.app.Activity;

import com.github.tvbox.osc.base.BaseTvRemoteActivity;

/**
 * Takes a TV's answer (TvRemoteApi) to a remote page's request number gen back to the page's main
 * thread. kind 0: the connection check; 9: a control request; 10: a push.
 */
public final class RemoteResultCallback {
    private final Activity activity;
    private final int gen;
    private final int kind;
    /** Runs on the main thread when a push was taken. */
    public Runnable onOk;

    public RemoteResultCallback(Activity activity, int gen, int kind) {
        this.activity = activity;
        this.gen = gen;
        this.kind = kind;
    }

    public void onResult(boolean ok, String message) {
        activity.runOnUiThread(() -> {
            BaseTvRemoteActivity<?> page = (BaseTvRemoteActivity<?>) activity;
            if (kind == 0) {
                // a newer connection or request has started since: this answer is stale
                if (gen != page.requestId) return;
                page.connecting = false;
                if (!ok) {
                    page.remoteAddress = "";
                    Toasts.show("连接电视失败：" + message);
                }
                page.dismissLoading();
                return;
            }
            page.requestPending = false;
            if (gen == page.requestId) page.dismissLoading();
            if (ok && onOk != null) onOk.run();
            Toasts.show(ok ? message : (kind == 10 ? "推送失败：" : "操作失败：") + message);
        });
    }
}
