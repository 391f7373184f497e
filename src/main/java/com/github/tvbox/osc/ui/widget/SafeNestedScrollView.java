/*
 * Any call to setNestedScrollingEnabled that arrives while initialized is still false, as during
 * the superclass constructor, is stored in pendingEnabled instead of applied. Each constructor
 * then calls initialize, which sets the flag and applies the stored value through the superclass.
 * Later calls pass straight through.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 安全的NestedScrollView，避免在构造函数中调用setNestedScrollingEnabled
 */
public class SafeNestedScrollView extends NestedScrollView {
    public boolean initialized;
    /**
     * Null means nothing is pending. If several early calls arrive, only the last value is kept.
     */
    public Boolean pendingEnabled;

    public SafeNestedScrollView(Context context) {
        super(context);
        initialize();
    }

    public SafeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SafeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Applies the stored value through the superclass setter and then clears it, so it is never
     * applied twice.
     */
    public final void initialize() {
        initialized = true;
        if (pendingEnabled != null) {
            super.setNestedScrollingEnabled(pendingEnabled);
            pendingEnabled = null;
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        if (!initialized) {
            // 暂存设置，等初始化完成后再应用
            pendingEnabled = enabled;
            return;
        }
        super.setNestedScrollingEnabled(enabled);
    }

}
