/*
 * Wraps the target in a frame and lays one state view over it; each showCallback builds a new
 * callback by reflection, with no prior registration, whereas the real LoadSir only shows
 * callbacks added through its builder and reuses them.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

/**
 * Stand-in for LoadSir's LoadService (see LoadSir): puts a frame where the target was, holding the
 * target and, when shown, one callback's view over it.
 */
public final class LoadService {
    private final FrameLayout loadLayout;
    private final View target;
    private final Callback.OnReloadListener listener;
    private View stateView;

    LoadService(View target, Callback.OnReloadListener listener) {
        this.target = target;
        this.listener = listener;
        loadLayout = new FrameLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(loadLayout, index, lp);
        }
        loadLayout.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getLoadLayout() {
        return loadLayout;
    }

    public void showSuccess() {
        if (stateView != null) loadLayout.removeView(stateView);
        stateView = null;
        target.setVisibility(View.VISIBLE);
    }

    public void showCallback(Class<? extends Callback> type) {
        if (stateView != null) loadLayout.removeView(stateView);
        try {
            Callback callback = type.getDeclaredConstructor().newInstance();
            stateView = callback.onCreateView(loadLayout.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
        stateView.setOnClickListener(v -> {
            if (listener != null) listener.onReload(v);
        });
        target.setVisibility(View.INVISIBLE);
        loadLayout.addView(stateView);
    }
}
