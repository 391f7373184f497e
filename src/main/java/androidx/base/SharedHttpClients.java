package androidx.base;

import okhttp3.OkHttpClient;

/** The app's shared HTTP clients: i for images when set, g the default one. */
public final class SharedHttpClients {
    public static volatile OkHttpClient i;
    public static volatile OkHttpClient g = new OkHttpClient();

    private SharedHttpClients() {
    }
}
