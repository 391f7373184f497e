package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

/** Stand-in for LoadSir's Callback (see LoadSir): one state view. */
public abstract class Callback {
    public interface OnReloadListener {
        void onReload(View v);
    }

    public abstract View onCreateView(Context context);
}
