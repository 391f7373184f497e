package androidx.base;

import android.view.View;

/** Popup helpers. */
public final class CastUrlHelper {
    private CastUrlHelper() {
    }

    /** {@link PopupMenus#show}. */
    public static void t(View anchor, String[] items, PopupMenus.OnSelectListener listener) {
        PopupMenus.show(anchor, items, listener);
    }

    /**
     * An address a TV on the network can open: a loopback host becomes this device's own
     * network address (the TV can't reach 127.0.0.1 here).
     */
    public static String h(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        String host = uri.getHost();
        if (!"127.0.0.1".equals(host) && !"localhost".equalsIgnoreCase(host)) return url;
        String ip = ActiveCast.localAddress();
        return ip == null ? url : url.replaceFirst(java.util.regex.Pattern.quote(host), ip);
    }

    /** Why an address can't be cast, or null: a local file can't be opened by the TV. */
    public static String s(String url) {
        if (url.startsWith("file://") || url.startsWith("/")) return "本地文件无法投屏";
        return null;
    }
}
