package androidx.base;

import android.content.Context;
import android.view.View;

/** String building and view lookup helpers. */
public final class AdSdkUtils {
    private AdSdkUtils() {
    }

    /** The line with the error's message appended. */
    public static String t(Throwable t, StringBuilder line) {
        return line.append(t == null ? null : t.getMessage()).toString();
    }

    /** The view under root whose id has this resource name, or null. */
    public static View d(Context context, String idName, View root) {
        if (root == null || context == null) return null;
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    /** The text followed by the number. */
    public static String h(int number, String text) {
        return text + number;
    }

    /** The two texts joined. */
    public static String n(String a, String b) {
        return a + b;
    }
}
