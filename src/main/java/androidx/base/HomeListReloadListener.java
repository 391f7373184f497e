package androidx.base;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

/** Reloads a list page when its state view (empty, error) is tapped. */
public final class HomeListReloadListener implements Callback.OnReloadListener {
    public final HomeListFragment a;

    public HomeListReloadListener(HomeListFragment a) {
        this.a = a;
    }

    @Override
    public void onReload(View v) {
        a.n();
    }
}
