package androidx.base;

/** Holds the app's HTTP client. */
public final class AppHttp {
    public static final TaggedHttpClient a = new TaggedHttpClient();

    private AppHttp() {
    }
}
