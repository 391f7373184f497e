/*
 * One OnClickListener serves two screens, split on kind: 25 retries the live channel, and any
 * other kind runs the site-config save. The save's checks run in order: loaded, not blank,
 * modified, a JSON object, site still stored. Each failed check stops the save.
 */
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
public final class KindClickListener implements View.OnClickListener {
    private final Object target;
    public final int kind;

    public KindClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 25) {
            LiveNewController controller = (LiveNewController) target;
            controller.hideErrorPanel();
            // LiveActivity is reached only when the player listener is a LiveScreenCallbacks;
            // otherwise the click just hides the error panel.
            if (controller.playerListener instanceof LiveScreenCallbacks) {
                LiveActivity activity = ((LiveScreenCallbacks) controller.playerListener).a;
                // The retry count is reset so this attempt starts counting from zero.
                activity.sourceRetryCount = 0;
                activity.playChannelAt(activity.groupIndex, activity.channelIndex, false, true);
            }
            return;
        }
        AddedSiteEditActivity activity = (AddedSiteEditActivity) target;
        // Clicks before the config has loaded do nothing, with no toast.
        if (!activity.loaded) return;
        String text = activity.getBinding().b.getText().toString();
        if (KotlinStrings.l0(text)) {
            AppToasts.d("配置不能为空");
            return;
        }
        if (!activity.modified) {
            AppToasts.d("没有修改");
            return;
        }
        boolean object;
        try {
            object = JsonParser.parseString(text).isJsonObject();
        } catch (RuntimeException e) {
            object = false;
        }
        if (!object) {
            AppToasts.d("配置要是一个 JSON 对象");
            return;
        }
        // The site is looked up again by id at save time; if it has gone, the screen closes
        // without saving.
        AddedSite site = AddedSiteStore.u(activity.siteId);
        if (site == null) {
            AppToasts.d("站点不存在");
            activity.finish();
            return;
        }
        AddedSiteStore.saveJson(site, text);
        AppToasts.d("已保存");
        activity.finish();
    }
}
