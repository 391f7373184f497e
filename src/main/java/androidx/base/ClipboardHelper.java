package androidx.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.github.tvbox.osc.base.App;

/** Reads the system clipboard. */
public final class ClipboardHelper {
    private ClipboardHelper() {
    }

    /** The text of the clipboard's first item, or null when it holds nothing. */
    public static CharSequence getText() {
        ClipboardManager clipboard = (ClipboardManager) App.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).coerceToText(App.instance);
    }
}
