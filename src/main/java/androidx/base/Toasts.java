package androidx.base;

import android.widget.Toast;

import com.github.tvbox.osc.base.App;

/** Short toasts over any screen of the app. */
public final class Toasts {
    private Toasts() {
    }

    public static void show(String message) {
        Toast.makeText(App.instance, message, Toast.LENGTH_SHORT).show();
    }
}
