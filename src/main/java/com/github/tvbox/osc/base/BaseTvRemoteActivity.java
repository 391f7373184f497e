package com.github.tvbox.osc.base;

import android.content.Intent;
import android.widget.TextView;

import androidx.base.CharSequences;
import androidx.base.InputConfirmAction;
import androidx.base.InputDialog;
import androidx.base.RemoteResultCallback;
import androidx.base.Toasts;
import androidx.base.TvRemoteApi;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.ui.activity.PortraitCaptureActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import okhttp3.FormBody;

/**
 * Base of the phone-remote pages, which drive a TV running the app's TV side: a bar with the
 * connection state, the TV's address (typed, or scanned from the TV's QR code with
 * PortraitCaptureActivity), a scan button and a tip, and the bookkeeping of the requests sent.
 * The pages name the bar's views in three forms; each name leads to the next one of its row.
 */
public abstract class BaseTvRemoteActivity<VB extends ViewBinding> extends BaseVbActivity<VB> {
    /** The TV's address; "" while none is set. */
    public String remoteAddress = "";
    /** Set while the TV at remoteAddress has not answered yet. */
    public boolean connecting;
    public boolean requestPending;
    /** Number of the latest connection or request; answers to older ones change no state. */
    public int requestId;

    public TextView getStatusView() { return getRemoteStatusView(); }
    public TextView getRemoteStatusView() { return getSubtitleView(); }
    public TextView getSubtitleView() { return null; }

    public TextView getAddressView() { return getRemoteAddressView(); }
    public TextView getRemoteAddressView() { return getTitleView(); }
    public TextView getTitleView() { return null; }

    public TextView getScanView() { return getRemoteScanView(); }
    public TextView getRemoteScanView() { return getActionView(); }
    public TextView getActionView() { return null; }

    public TextView getConnectView() { return getRemoteTipView(); }
    public TextView getRemoteTipView() { return getExtraView(); }
    public TextView getExtraView() { return null; }

    public String getConnectTip() { return getRemoteHint(); }
    public String getRemoteHint() { return getTipText(); }
    public String getTipText() { return ""; }

    public void setupRemote() { initRemoteBar(); }
    public void initRemotePanel() { initRemoteBar(); }

    public void initRemoteBar() {
        getConnectView().setText(getConnectTip());
        getAddressView().setOnClickListener(v -> new InputDialog(this, "电视地址", null, remoteAddress,
                "例：192.168.1.5:9978", new InputConfirmAction(this, 0)).show());
        getScanView().setOnClickListener(v -> new IntentIntegrator(this)
                .setCaptureActivity(PortraitCaptureActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setPrompt("扫描电视上的二维码")
                .setBeepEnabled(false)
                .initiateScan());
        dismissLoading();
    }

    /** The scanner's answer: the TV's address in its QR code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) connect(scan.getContents());
    }

    /** Takes the TV's address and asks the TV whether it answers there; "" disconnects. */
    public void connect(String address) {
        remoteAddress = CharSequences.trim(address).toString();
        connecting = !remoteAddress.isEmpty();
        int gen = ++requestId;
        dismissLoading();
        if (!connecting) return;
        try {
            TvRemoteApi.check(remoteAddress, new RemoteResultCallback(this, gen, 0));
        } catch (Throwable th) {
            // not an address OkHttp can send to
            connect("");
            Toasts.show("电视地址无效");
        }
    }

    /** Whether a TV address is set; says what to do when none is. */
    public boolean isConnected() {
        if (!remoteAddress.isEmpty()) return true;
        Toasts.show("请先连接电视：输入地址或扫一扫");
        return false;
    }

    /** Numbers a new request; the bar shows it sending until dismissLoading. */
    public int nextRequestId() {
        getStatusView().setText("正在发送…");
        return ++requestId;
    }

    /** Shows the connection state in the bar again. */
    public void dismissLoading() {
        getStatusView().setText(remoteAddress.isEmpty() ? "未连接电视" : connecting ? "正在连接电视…" : "已连接电视");
        getAddressView().setText(remoteAddress.isEmpty() ? "点此输入电视地址" : remoteAddress);
    }

    /** Sends a form to the TV as the control and sync pages do: one request at a time. */
    public void sendToTv(FormBody body, String okMessage) {
        sendToTv(body, okMessage, null);
    }

    /** The same; onOk (may be null) runs on the main thread once the TV took the form. */
    public void sendToTv(FormBody body, String okMessage, Runnable onOk) {
        if (!isConnected() || requestPending || connecting) return;
        requestPending = true;
        int gen = nextRequestId();
        try {
            RemoteResultCallback callback = new RemoteResultCallback(this, gen, 10);
            callback.onOk = onOk;
            TvRemoteApi.post(remoteAddress, body, okMessage, callback);
        } catch (Throwable th) {
            requestPending = false;
            if (gen == requestId) dismissLoading();
            Toasts.show("推送失败");
        }
    }
}
