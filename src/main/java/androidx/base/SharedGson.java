package androidx.base;

import com.google.gson.Gson;

/** The app's shared Gson. */
public final class SharedGson {
    public static final Gson a = new Gson();

    private SharedGson() {
    }
}
