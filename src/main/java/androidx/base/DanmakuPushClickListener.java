package androidx.base;

import android.text.TextUtils;
import android.view.View;

import com.github.tvbox.osc.ui.activity.DanmakuApiPushActivity;

import java.util.List;

import okhttp3.FormBody;

/** Taps on DanmakuApiPushActivity. kind 0: back; 1: push every danmaku API to the TV. */
public final class DanmakuPushClickListener implements View.OnClickListener {
    private final DanmakuApiPushActivity activity;
    private final int kind;

    public DanmakuPushClickListener(DanmakuApiPushActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) activity.finish();
        else push(activity, DanmakuApiPushActivity.getDanmakuApiList());
    }

    /** Sends the APIs to the TV as one comma-separated list. */
    public static void push(DanmakuApiPushActivity activity, List<String> apis) {
        activity.sendToTv(new FormBody.Builder().add("do", "danmaku").add("apis", TextUtils.join(",", apis)).build(),
                "已推送 " + apis.size() + " 个弹幕接口到电视");
    }
}
