package androidx.base;

import android.view.View;

import com.github.tvbox.osc.player.controller.LiveNewController;
import com.github.tvbox.osc.ui.activity.AddedSiteEditActivity;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.google.gson.JsonParser;

/**
 * Click handlers by kind: 2 AddedSiteEditActivity's save (a blank, unchanged or non-object config
 * is not saved); 25 the live player's retry button (plays the channel again from its source).
 */
public final class a implements View.OnClickListener {
    private final Object target;
    public final int kind;

    public a(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 25) {
            LiveNewController controller = (LiveNewController) target;
            controller.hideErrorPanel();
            if (controller.playerListener instanceof jv0) {
                LiveActivity activity = ((jv0) controller.playerListener).a;
                activity.sourceRetryCount = 0;
                activity.playChannelAt(activity.groupIndex, activity.channelIndex, false, true);
            }
            return;
        }
        AddedSiteEditActivity activity = (AddedSiteEditActivity) target;
        if (!activity.loaded) return;
        String text = ((j2) activity.getBinding()).b.getText().toString();
        if (nz1.l0(text)) {
            k52.d("配置不能为空");
            return;
        }
        if (!activity.modified) {
            k52.d("没有修改");
            return;
        }
        boolean object;
        try {
            object = JsonParser.parseString(text).isJsonObject();
        } catch (RuntimeException e) {
            object = false;
        }
        if (!object) {
            k52.d("配置要是一个 JSON 对象");
            return;
        }
        q5 site = c6.u(activity.siteId);
        if (site == null) {
            k52.d("站点不存在");
            activity.finish();
            return;
        }
        c6.saveJson(site, text);
        k52.d("已保存");
        activity.finish();
    }
}
