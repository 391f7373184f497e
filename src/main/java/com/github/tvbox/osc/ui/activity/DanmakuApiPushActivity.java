package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.base.be;
import androidx.base.m2;
import androidx.base.nz1;
import androidx.base.o2;
import androidx.base.ut;
import androidx.base.xt;
import androidx.base.yy0;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseTvRemoteActivity;

import java.util.ArrayList;
import java.util.List;

public final class DanmakuApiPushActivity extends BaseTvRemoteActivity<o2> {

    public final xt adapter = new xt();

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
        return ((o2) getBinding()).c.b;
    }

    @Override
    public TextView getSubtitleView() {
        return ((o2) getBinding()).c.c;
    }

    @Override
    public TextView getActionView() {
        return ((o2) getBinding()).c.d;
    }

    @Override
    public TextView getExtraView() {
        return ((o2) getBinding()).c.e;
    }

    @Override
    public void init() {
        ((o2) getBinding()).f.getLeftView().setOnClickListener(new ut(this, 0));
        initRemotePanel();
        ((o2) getBinding()).b.setOnClickListener(new ut(this, 1));
        ((o2) getBinding()).e.setAdapter(adapter);
        adapter.f = new m2(this, 13);
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Runs in both init and onResume, so APIs changed on another screen show up when the user
     * returns.
     */
    public void refreshList() {
        ArrayList<String> apis = getDanmakuApiList();
        adapter.submitList(apis, null);
        boolean isEmpty = apis.isEmpty();
        ((o2) getBinding()).d.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        ((o2) getBinding()).b.setEnabled(true ^ isEmpty);
    }

    /**
     * Splits the stored string on commas. Entries that come out empty from yy0.S are skipped, and
     * repeats keep only their first position, so order follows the stored string.
     */
    public static ArrayList<String> getDanmakuApiList() {
        String raw = yy0.g();
        ArrayList<String> result = new ArrayList<>();
        for (String item : (List<String>) nz1.v0(raw, new String[]{","}, 6)) {
            String api = yy0.S(item);
            if (api.length() != 0 && !result.contains(api)) {
                result.add(api);
            }
        }
        return result;
    }
}
