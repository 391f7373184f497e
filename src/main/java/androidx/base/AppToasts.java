package androidx.base;

import android.widget.Toast;

import com.github.tvbox.osc.base.App;

/** Toasts on the app's context: {@code a(duration, text)}, {@code d(text)} short, {@code c(resId)} short. */
public final class AppToasts {
    private AppToasts() {
    }

    public static void a(int duration, String text) {
        Toast.makeText(App.instance, text, duration).show();
    }

    public static void c(int resId) {
        a(Toast.LENGTH_SHORT, App.instance.getString(resId));
    }

    public static void d(String text) {
        a(Toast.LENGTH_SHORT, text);
    }
}
