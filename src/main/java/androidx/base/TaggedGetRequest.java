package androidx.base;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A GET request: {@link #tag} marks it (to cancel it with {@link TaggedHttpClient#a}), {@link #client} picks the client, {@link #execute} sends it. */
public final class TaggedGetRequest {
    public final String url;
    private Object tag;
    private OkHttpClient client;

    public TaggedGetRequest(String url) {
        this.url = url;
    }

    public TaggedGetRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public TaggedGetRequest client(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /** Sends the request; callback hears the response or the failure on OkHttp's thread. */
    public void execute(Callback callback) {
        OkHttpClient c = client != null ? client : AppHttp.a.b();
        Request.Builder request;
        try {
            request = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            callback.onFailure(null, new IOException("bad url: " + url, e));
            return;
        }
        if (tag != null) request.tag(tag);
        c.newCall(request.build()).enqueue(callback);
    }
}
