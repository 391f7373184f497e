package androidx.base;

import com.google.gson.Gson;

/** The app's shared Gson. */
public final class yi0 {
    public static final Gson a = new Gson();

    private yi0() {
    }
}
