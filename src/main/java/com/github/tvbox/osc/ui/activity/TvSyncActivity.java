/*
 * Lists saved subscriptions under two tabs and pushes a tapped one, or one entered in a dialog, to
 * a connected TV. The full list is loaded from SubscriptionManager in init and again on every
 * onResume, and refreshList filters it by selectedType into the adapter. Pushes use the base
 * class's one-at-a-time guard and request-id scheme.
 */
package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.base.ActivityTvSyncBinding;
import androidx.base.BackClickListener;
import androidx.base.RemoteResultCallback;
import androidx.base.SubscriptionAdapter;
import androidx.base.SubscriptionDialog;
import androidx.base.Toasts;
import androidx.base.TvRemoteApi;
import androidx.base.TvSyncListener;
import androidx.base.TvSyncTabListener;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseTvRemoteActivity;
import com.github.tvbox.osc.bean.Subscription;
import com.github.tvbox.osc.util.SubscriptionManager;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TvSyncActivity extends BaseTvRemoteActivity<ActivityTvSyncBinding> {

    /**
     * Compared with Subscription.getType() in refreshList; it starts at 0, and the value 1 also
     * drops subscriptions that come from the config.
     */
    public int selectedType;
    /**
     * An empty list until init loads data; refreshList casts each element to Subscription.
     */
    public List subscriptions = Collections.emptyList();
    public final SubscriptionAdapter adapter = new SubscriptionAdapter();

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public TextView getStatusView() {
        return getBinding().remoteBar.tvStatus;
    }

    @Override
    public TextView getAddressView() {
        return getBinding().remoteBar.tvAddress;
    }

    @Override
    public TextView getConnectView() {
        return getBinding().remoteBar.tvConnect;
    }

    @Override
    public TextView getScanView() {
        return getBinding().remoteBar.tvScan;
    }

    @Override
    public String getConnectTip() {
        return getString(R.string.tv_remote_connect_tip_sync);
    }

    @Override
    public void init() {
        getBinding().titleBar.getLeftView().setOnClickListener(new BackClickListener(this, 7));

        initRemoteBar();

        TabLayout tabLayout = getBinding().tabLayout;
        tabLayout.addTab(tabLayout.newTab().setText("配置订阅"));
        tabLayout.addTab(tabLayout.newTab().setText("直播订阅"));

        tabLayout.addOnTabSelectedListener(new TvSyncTabListener(this));

        getBinding().recyclerView.setAdapter(adapter);

        // Loaded before the first refresh so the initial tab is filled; onResume reloads it so
        // changes made on other screens appear.
        this.subscriptions = SubscriptionManager.loadAll();
        refreshList();

        adapter.onItemClickListener = new TvSyncListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.subscriptions = SubscriptionManager.loadAll();
        refreshList();
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        if (!isConnected()) return;
        // The dialog opens only while connected; its result goes to a TvSyncListener.
        new SubscriptionDialog(this, new TvSyncListener(this)).show();
    }

    public void pushSubscription(Subscription subscription) {
        // A push is ignored while another request is pending or a connection is in progress.
        if (!requestPending && !connecting) {
            requestPending = true;
            final int gen = nextRequestId();
            try {
                // The id is kept so the failure path below dismisses loading only if this is still
                // the latest request.
                TvRemoteApi.pushSubscription(remoteAddress, subscription, new RemoteResultCallback(this, gen, 10));
            } catch (Throwable th) {
                requestPending = false;
                if (gen == requestId) dismissLoading();
                Toasts.show("推送失败");
            }
        }
    }

    public void refreshList() {
        List<Subscription> filtered = new ArrayList<>();
        for (Object item : this.subscriptions) {
            Subscription subscription = (Subscription) item;
            // 直播订阅页不显示来自配置的订阅
            if (subscription.getType() == selectedType && (selectedType != 1 || !subscription.isFromConfig())) {
                filtered.add(subscription);
            }
        }

        adapter.submitList(filtered, null);
        // The empty view follows the filtered list, not the full one, so a tab with no matches
        // shows it.
        getBinding().emptyView.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
