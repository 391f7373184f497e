package androidx.base;

import android.app.Activity;

import com.github.tvbox.osc.base.BaseTvRemoteActivity;

import okhttp3.FormBody;

/**
 * What an InputDialog's OK does with the typed text. kind 0: connect a remote page to the TV at
 * that address; 29: push that play address to the TV (TvControlActivity).
 */
public final class InputConfirmAction {
    private final Activity activity;
    private final int kind;

    public InputConfirmAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void onConfirm(String text) {
        BaseTvRemoteActivity<?> page = (BaseTvRemoteActivity<?>) activity;
        if (kind == 0) {
            page.connect(text);
            return;
        }
        String url = CharSequences.trim(text).toString();
        if (url.isEmpty()) {
            Toasts.show("请输入播放地址");
            return;
        }
        page.sendToTv(new FormBody.Builder().add("do", "push").add("url", url).build(), "已推送播放到电视");
    }
}
