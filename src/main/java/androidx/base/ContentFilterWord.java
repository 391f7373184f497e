package androidx.base;

/** A content filter word on ContentFilterPushActivity: a sort filter (a) or a search filter. */
public final class ContentFilterWord {
    public final boolean a;
    public final String b;

    public ContentFilterWord(boolean sort, String word) {
        this.a = sort;
        this.b = word;
    }

    /** The key the page's choice is kept under: the list and the word. */
    public String a() {
        return (a ? "sort:" : "search:") + b;
    }
}
