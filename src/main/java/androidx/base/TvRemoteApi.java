package androidx.base;

import com.github.tvbox.osc.bean.Subscription;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to a TV that runs the app's TV side, at the address typed on a remote page or scanned
 * from the TV's QR code ("host:port" or a URL): form posts to its /action, each with a "do" field
 * naming what the TV is to do. The answer reaches the RemoteResultCallback on an OkHttp thread.
 */
public final class TvRemoteApi {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private TvRemoteApi() {
    }

    /** The TV's base URL: http:// before a bare "host:port", no trailing slash. */
    public static String baseUrl(String address) {
        String url = address.contains("://") ? address : "http://" + address;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Asks whether the TV answers at the address. */
    public static void check(String address, RemoteResultCallback callback) {
        send(new Request.Builder().url(baseUrl(address) + "/").build(), "", callback);
    }

    public static void post(String address, FormBody body, String okMessage, RemoteResultCallback callback) {
        send(new Request.Builder().url(baseUrl(address) + "/action").post(body).build(), okMessage, callback);
    }

    public static void pushSubscription(String address, Subscription subscription, RemoteResultCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("do", "subscription")
                .add("type", String.valueOf(subscription.getType()))
                .add("name", subscription.getName())
                .add("url", subscription.getUrl())
                .build();
        post(address, body, "已推送订阅到电视：" + subscription.getName(), callback);
    }

    private static void send(Request request, String okMessage, RemoteResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false, "连不上电视");
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                response.close();
                callback.onResult(ok, ok ? okMessage : "电视回复 " + response.code());
            }
        });
    }
}
