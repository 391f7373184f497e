package androidx.base;

import android.webkit.WebView;

/** Jobs by kind: 15 runs a script in a web page. */
public final class WebViewScriptTask implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public WebViewScriptTask(int a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        if (a == 15) ((WebView) b).evaluateJavascript((String) c, null);
    }
}
