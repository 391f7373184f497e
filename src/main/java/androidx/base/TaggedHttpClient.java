package androidx.base;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/** The app's HTTP client ({@link #b}); requests carry a tag ({@link TaggedGetRequest}) by which {@link #a} cancels them. */
public final class TaggedHttpClient {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public OkHttpClient b() {
        return client;
    }

    /** Cancels the queued and running requests tagged tag (of any client made from this one). */
    public void a(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
