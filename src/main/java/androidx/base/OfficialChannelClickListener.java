/*
 * Handles the official channel page's buttons by kind. Kind 0 copies activity.qrUrl to the
 * clipboard and confirms with a toast. Any other kind opens qrUrl with ACTION_VIEW, and shows a
 * toast when no installed app can handle it.
 */
package androidx.base;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.github.tvbox.osc.ui.activity.OfficialChannelActivity;

/** The official channel page's buttons: kind 0 copies its link, kind 1 opens it in a browser. */
public final class OfficialChannelClickListener implements View.OnClickListener {
    public final OfficialChannelActivity activity;
    public final int kind;

    public OfficialChannelClickListener(OfficialChannelActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("link", activity.qrUrl));
            Toasts.show("链接已复制");
            // Returning here keeps the copy button from also opening the link.
            return;
        }
        try {
            // The URL is parsed as-is; a device with no app for it lands in the catch.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.qrUrl)));
        } catch (ActivityNotFoundException e) {
            Toasts.show("没有可以打开链接的应用");
        }
    }
}
