/*
 * Edits one added site found by the "added_site_id" intent extra. init shows the site's path,
 * fills the editable field b with the site's saved JSON or a generated default, disables field c
 * and the title bar's right view, then starts SiteScriptLoadTask to finish loading after init
 * returns. Between onStart and onStop AddedSiteStore.d holds the edited site's group, which onStop
 * clears only while it still matches.
 */
package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.base.AddedSiteStore;
import androidx.base.CoroutineHelper;
import androidx.base.ActivityAddedSiteEditBinding;
import androidx.base.AppToasts;
import androidx.base.NestedScrollTouchListener;
import androidx.base.KotlinStrings;
import androidx.base.SiteScriptLoadTask;
import androidx.base.AddedSite;
import androidx.base.NullSafeEquals;
import androidx.lifecycle.LifecycleOwnerKt;

import com.github.tvbox.osc.base.BaseVbActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/** 单个站点的“编辑”页 */
public final class AddedSiteEditActivity extends BaseVbActivity<ActivityAddedSiteEditBinding> {

    /** 当前正在编辑的站点 id */
    public String siteId = "";

    /** 记录正在编辑的站点所在分组，离开页面时再清掉。 */
    @Override
    public final void onStart() {
        super.onStart();
        // AddedSiteStore.d gets the group of the site being edited, or "" when the site is not found.
        AddedSite s = AddedSiteStore.u(siteId);
        String group = s != null ? s.f : null;
        AddedSiteStore.d = group == null ? "" : group;
    }

    @Override
    public final void onStop() {
        AddedSite s = AddedSiteStore.u(siteId);
        String group = s != null ? s.f : null;
        // Cleared only if AddedSiteStore.d still holds this site's group, so a value set elsewhere in the
        // meantime is kept.
        if (NullSafeEquals.d(AddedSiteStore.d, group == null ? "" : group))
            AddedSiteStore.d = "";
        super.onStop();
    }

    public static final int defaultCode = 0;

    public String cachedText;

    public boolean loaded;

    public boolean modified;

    @Override
    public final void init() {
        String id = getIntent().getStringExtra("added_site_id");
        // A missing extra becomes "", which then goes through the same lookup and not-found path
        // as an unknown id.
        if (id == null)
            id = "";
        siteId = id;
        AddedSite site = AddedSiteStore.u(id);
        if (site == null) {
            AppToasts.d("站点不存在");
            finish();
            // finish does not end init, so the return keeps the rest from using a null site.
            return;
        }
        this.getBinding().e.setText(site.c);
        EditText normalEdit = this.getBinding().b;
        normalEdit.setHorizontallyScrolling(false);
        normalEdit.setOnTouchListener(new NestedScrollTouchListener(0));
        EditText lockedEdit = this.getBinding().c;
        lockedEdit.setHorizontallyScrolling(false);
        lockedEdit.setOnTouchListener(new NestedScrollTouchListener(0));

        String jsonText;
        // Used as the value 1 for searchable, quickSearch and filterable in the default JSON.
        int order = 1;
        // 站点没有保存过配置时，生成一份默认的站点 JSON
        if (KotlinStrings.l0(site.e)) {
            JsonObject j = new JsonObject();
            j.addProperty("key", AddedSiteStore.p(site));
            j.addProperty("name", site.b);
            j.addProperty("type", 3);
            j.addProperty("api", AddedSiteStore.g(site.c));
            j.addProperty("searchable", order);
            j.addProperty("quickSearch", order);
            j.addProperty("filterable", order);
            j.addProperty("ext", "");
            // Pretty printing gives indented, multi-line JSON for the edit box.
            jsonText = new GsonBuilder().setPrettyPrinting().create().toJson(j);
        } else {
            jsonText = site.e;
        }
        this.getBinding().b.setText(jsonText);
        this.getBinding().c.setEnabled(false);

        TextView rightTv = this.getBinding().d.getRightView();
        if (rightTv != null) {
            rightTv.setEnabled(false);
        }

        View saveTv = this.getBinding().d.getRightView();
        if (saveTv != null) {
            // The listener is set on a right view that was just disabled, and a disabled view
            // ignores clicks, so saving has no effect until that view is enabled again.
            saveTv.setOnClickListener(new androidx.base.KindClickListener(this, 2));
        }

        // The site content is filled in by the SiteScriptLoadTask job, after init returns.
        CoroutineHelper.s(LifecycleOwnerKt.getLifecycleScope(this), null, null, new SiteScriptLoadTask(this, site, null), 3);
    }

    @Override
    public final boolean isFeatureEnabled() {
        return true;
    }
}
