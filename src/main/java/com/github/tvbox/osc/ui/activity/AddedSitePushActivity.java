/*
 * Lists sites for pushing to a TV from the phone, using the remote handling of
 * BaseTvRemoteActivity. This class supplies the remote hint text and the four TextViews of the
 * included binding c. init wires the two click listeners and calls setupRemote; both init and
 * every onResume launch a PushSitesLoadTask with a fresh requestId.
 */
package com.github.tvbox.osc.ui.activity;

import android.widget.TextView;

import androidx.base.CoroutineHelper;
import androidx.base.ActivityAddedSitePushBinding;
import androidx.base.SitePushClickListener;
import androidx.base.PushSitesLoadTask;
import androidx.lifecycle.LifecycleOwnerKt;

import com.github.tvbox.osc.base.BaseTvRemoteActivity;

import java.util.HashSet;

public final class AddedSitePushActivity extends BaseTvRemoteActivity<ActivityAddedSitePushBinding> {
    public static final int defaultCode = 0;

    public boolean busy;

    /**
     * Incremented before each PushSitesLoadTask job is launched; the job receives the new value as its request number.
     */
    public int requestId;

    public final HashSet handledUrls = new HashSet<>();

    @Override
    public final void onResume() {
        super.onResume();
        // Pre-increment gives each launch its own number; e.g. after two launches requestId is 2
        // and the older job holds 1.
        int id = ++requestId;
        CoroutineHelper.s(LifecycleOwnerKt.getLifecycleScope(this), null, null, new PushSitesLoadTask(id, this, null), 3);
    }

    @Override
    public final String getRemoteHint() {
        return "电视打开「添加站点」里的二维码，再点这里「扫一扫」。";
    }

    @Override
    public final TextView getRemoteStatusView() {
        return this.getBinding().c.c;
    }

    @Override
    public final TextView getRemoteAddressView() {
        return this.getBinding().c.b;
    }

    @Override
    public final TextView getRemoteScanView() {
        return this.getBinding().c.d;
    }

    @Override
    public final TextView getRemoteTipView() {
        return this.getBinding().c.e;
    }

    @Override
    public final boolean isFeatureEnabled() {
        return true;
    }

    @Override
    public final void init() {
        this.getBinding().e.getLeftView().setOnClickListener(new SitePushClickListener(this, 0));
        // Called before the first load is launched, so the remote views are set up first.
        setupRemote();
        int id = ++requestId;
        CoroutineHelper.s(LifecycleOwnerKt.getLifecycleScope(this), null, null, new PushSitesLoadTask(id, this, null), 3);
        this.getBinding().b.setOnClickListener(new SitePushClickListener(this, 1));
    }
}
