package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.base.c6;
import androidx.base.dk1;
import androidx.base.j2;
import androidx.base.k52;
import androidx.base.n4;
import androidx.base.nz1;
import androidx.base.o4;
import androidx.base.q5;
import androidx.base.qp0;
import androidx.lifecycle.LifecycleOwnerKt;

import com.github.tvbox.osc.base.BaseVbActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/** 单个站点的“编辑”页 */
public final class AddedSiteEditActivity extends BaseVbActivity<j2> {

    /** 当前正在编辑的站点 id */
    public String siteId = "";

    /** 记录正在编辑的站点所在分组，离开页面时再清掉。 */
    @Override
    public final void onStart() {
        super.onStart();
        // c6.d gets the group of the site being edited, or "" when the site is not found.
        q5 s = c6.u(siteId);
        String group = s != null ? s.f : null;
        c6.d = group == null ? "" : group;
    }

    @Override
    public final void onStop() {
        q5 s = c6.u(siteId);
        String group = s != null ? s.f : null;
        // Cleared only if c6.d still holds this site's group, so a value set elsewhere in the
        // meantime is kept.
        if (qp0.d(c6.d, group == null ? "" : group))
            c6.d = "";
        super.onStop();
    }

    public static final int defaultCode = 0;

    public String cachedText;

    public boolean loaded;

    public boolean modified;

    @Override
    public final void init() {
        String id = getIntent().getStringExtra("added_site_id");
        // A missing extra becomes "", which finds no site and closes the page below.
        if (id == null)
            id = "";
        siteId = id;
        q5 site = c6.u(id);
        // Unknown id: show a message, finish, and skip the rest of init.
        if (site == null) {
            k52.d("站点不存在");
            finish();
            return;
        }
        ((j2) this.getBinding()).e.setText(site.c);
        EditText normalEdit = ((j2) this.getBinding()).b;
        // Wrapping is on, so long JSON lines wrap instead of scrolling sideways.
        normalEdit.setHorizontallyScrolling(false);
        normalEdit.setOnTouchListener(new n4(0));
        EditText lockedEdit = ((j2) this.getBinding()).c;
        lockedEdit.setHorizontallyScrolling(false);
        lockedEdit.setOnTouchListener(new n4(0));

        String jsonText;
        int order = 1;
        // 站点没有保存过配置时，生成一份默认的站点 JSON
        if (nz1.l0(site.e)) {
            JsonObject j = new JsonObject();
            j.addProperty("key", c6.p(site));
            j.addProperty("name", site.b);
            j.addProperty("type", 3);
            j.addProperty("api", c6.g(site.c));
            j.addProperty("searchable", order);
            j.addProperty("quickSearch", order);
            j.addProperty("filterable", order);
            j.addProperty("ext", (String) "");
            // Pretty-printed so the JSON spans several lines in the editor.
            jsonText = new GsonBuilder().setPrettyPrinting().create().toJson(j);
        } else {
            jsonText = site.e;
        }
        ((j2) this.getBinding()).b.setText(jsonText);
        ((j2) this.getBinding()).c.setEnabled(false);

        // The right title view starts disabled; the same view gets the save click handler just
        // below.
        TextView rightTv = ((j2) this.getBinding()).d.getRightView();
        if (rightTv != null) {
            rightTv.setEnabled(false);
        }

        View saveTv = ((j2) this.getBinding()).d.getRightView();
        if (saveTv != null) {
            saveTv.setOnClickListener(new androidx.base.a(this, 2));
        }

        // The site content is filled in by the o4 job, after init returns.
        dk1.s(LifecycleOwnerKt.getLifecycleScope(this), null, null, new o4(this, site, null), 3);
    }

    @Override
    public final boolean isFeatureEnabled() {
        return true;
    }
}
