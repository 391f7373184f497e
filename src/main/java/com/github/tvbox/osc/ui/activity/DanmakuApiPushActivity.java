/*
 * Shows the comma-separated entries stored in LibraryPrefs as a list on a TV remote screen.
 * refreshList reads them through getDanmakuApiList and hands them to the adapter. It also shows
 * the empty view d and enables button b only when the list has at least one entry. init calls it
 * once, and onResume calls it again each time the screen comes back.
 */
package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.base.ItemClickDispatcher;
import androidx.base.KotlinStrings;
import androidx.base.ActivityDanmakuApiPushBinding;
import androidx.base.DanmakuPushClickListener;
import androidx.base.DanmakuApiAdapter;
import androidx.base.LibraryPrefs;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseTvRemoteActivity;

import java.util.ArrayList;
import java.util.List;

public final class DanmakuApiPushActivity extends BaseTvRemoteActivity<ActivityDanmakuApiPushBinding> {

    /**
     * Item clicks are routed through ItemClickDispatcher kind 13, which init wires up.
     */
    public final DanmakuApiAdapter adapter = new DanmakuApiAdapter();

    @Override
    public boolean shouldShowHint() {
        return true;
    }

    @Override
    public String getTipText() {
        String string = getString(R.string.tv_remote_connect_tip_danmaku);
        return string;
    }

    @Override
    public TextView getTitleView() {
        return getBinding().c.b;
    }

    @Override
    public TextView getSubtitleView() {
        return getBinding().c.c;
    }

    @Override
    public TextView getActionView() {
        return getBinding().c.d;
    }

    @Override
    public TextView getExtraView() {
        return getBinding().c.e;
    }

    @Override
    public void init() {
        getBinding().f.getLeftView().setOnClickListener(new DanmakuPushClickListener(this, 0));
        initRemotePanel();
        getBinding().b.setOnClickListener(new DanmakuPushClickListener(this, 1));
        // The adapter is attached first, and its click dispatcher is set next.
        getBinding().e.setAdapter(adapter);
        adapter.f = new ItemClickDispatcher(this, 13);
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    public void refreshList() {
        ArrayList<String> apis = getDanmakuApiList();
        // No commit callback is passed, so nothing runs once the list diff is applied.
        adapter.submitList(apis, null);
        boolean isEmpty = apis.isEmpty();
        getBinding().d.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // true ^ isEmpty equals !isEmpty, so button b only works while there is at least one
        // entry.
        getBinding().b.setEnabled(true ^ isEmpty);
    }

    /**
     * Splits the stored string on commas. Entries that come out empty from LibraryPrefs.S are skipped, and
     * repeats keep only their first position, so order follows the stored string.
     */
    public static ArrayList<String> getDanmakuApiList() {
        String raw = LibraryPrefs.g();
        ArrayList<String> result = new ArrayList<>();
        for (String item : KotlinStrings.v0(raw, new String[]{","}, 6)) {
            // Each piece passes through LibraryPrefs.S before the empty and repeat checks, so
            // those checks apply to the result of S, not the raw piece.
            String api = LibraryPrefs.S(item);
            if (api.length() != 0 && !result.contains(api)) {
                result.add(api);
            }
        }
        return result;
    }
}
