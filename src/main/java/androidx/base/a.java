package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.activity.AddedSiteEditActivity;
import com.google.gson.JsonParser;

/** kind 2: AddedSiteEditActivity's save: a blank, unchanged or non-object config is not saved. */
public final class a implements View.OnClickListener {
    private final AddedSiteEditActivity activity;
    public final int kind;

    public a(AddedSiteEditActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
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
