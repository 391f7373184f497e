package androidx.base;

/** How a live source plays: straight from its URL, through a parse (resolver) first, or in a web page. */
public enum tw0 {
    DIRECT,
    PARSE,
    WEBVIEW
}
