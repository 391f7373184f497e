package androidx.base;

/** How a live source plays: straight from its URL, through a parse (resolver) first, or in a web page. */
public enum LivePlayType {
    DIRECT,
    PARSE,
    WEBVIEW
}
