/*
 * Remote-control screen that sends a search keyword, or a playback URL typed into a dialog, to a
 * TV whose address and connection state the remote-bar base class manages. The status, address,
 * connect and scan views come from the included remote bar. Requests are form posts through
 * TvRemoteApi, guarded by requestPending and connecting so only one runs at a time. Each request
 * takes an id from nextRequestId, so the failure path can tell whether that request is still the
 * latest.
 */
package com.github.tvbox.osc.ui.activity;

import android.widget.TextView;

import androidx.base.ActivityTvControlBinding;
import androidx.base.CharSequences;
import androidx.base.ClipboardHelper;
import androidx.base.EditorActionHandler;
import androidx.base.InputConfirmAction;
import androidx.base.InputDialog;
import androidx.base.RemoteResultCallback;
import androidx.base.Toasts;
import androidx.base.TvControlClickListener;
import androidx.base.TvRemoteApi;
import androidx.base.UiUtils;
import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseTvRemoteActivity;
import com.hjq.bar.TitleBar;

import okhttp3.FormBody;

public final class TvControlActivity extends BaseTvRemoteActivity<ActivityTvControlBinding> {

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
        return getString(R.string.tv_remote_connect_tip_control);
    }

    @Override
    public void init() {
        getBinding().titleBar.getLeftView().setOnClickListener(new TvControlClickListener(this, 0));

        initRemoteBar();
        // The same foreground color is used for both the input text and its hint.
        int textColor = ContextCompat.getColor(this, R.color.text_foreground);
        getBinding().etSearch.setTextColor(textColor);
        getBinding().etSearch.setHintTextColor(textColor);
        getBinding().btnSearch.setOnClickListener(new TvControlClickListener(this, 1));

        getBinding().etSearch.setOnEditorActionListener(new EditorActionHandler(this, 5));
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // The push dialog opens only while a TV is connected.
        if (!isConnected()) return;
        // 读取剪贴板失败时视为空
        String clip;
        try {
            clip = ClipboardHelper.getText().toString();
        } catch (Throwable e) {
            clip = null;
        }
        String clipboardText = clip != null
                ? CharSequences.trim(clip).toString()
                : "";
        String defaultUrl = (clipboardText.startsWith("http://") || clipboardText.startsWith("https://")) ? clipboardText : "";
        InputDialog dialog = new InputDialog(this, "推送播放到电视", null, defaultUrl, "粘贴播放地址 例: https://...", new InputConfirmAction(this, 29));
        dialog.show();
    }

    public void sendSearch() {
        String keyword = CharSequences.trim(getBinding().etSearch.getText().toString()).toString();
        // Checked after trimming, so input made only of spaces shows the prompt toast.
        if (keyword.length() == 0) {
            Toasts.show("请输入搜索内容");
            return;
        }
        if (!isConnected()) return;

        UiUtils.hideKeyboard(getWindow());

        // A second search while one is pending or connecting is ignored without any message.
        if (!requestPending && !connecting) {
            requestPending = true;
            // The id is captured, so if the post throws, the loading indicator is dismissed only
            // if no newer request has replaced this one.
            final int gen = nextRequestId();
            try {
                // Sends the form fields do=search and word=<keyword>; the third argument is the
                // success message with the keyword appended.
                TvRemoteApi.post(remoteAddress,
                        new FormBody.Builder().add("do", "search").add("word", keyword).build(),
                        "已发送搜索到电视：".concat(keyword),
                        new RemoteResultCallback(this, gen, 9));
            } catch (Throwable th) {
                requestPending = false;
                if (gen == requestId) dismissLoading();
                Toasts.show("操作失败");
            }
        }
    }
}
