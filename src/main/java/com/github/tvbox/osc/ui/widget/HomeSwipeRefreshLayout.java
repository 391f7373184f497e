/*
 * Feeds every intercepted event to gestureFilter first, so it sees the whole gesture, and declines
 * to intercept while its e flag is set; otherwise SwipeRefreshLayout decides as usual.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.base.HorizontalGestureFilter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** 首页下拉刷新：按手势过滤器状态决定是否拦截触摸事件 */
public final class HomeSwipeRefreshLayout extends SwipeRefreshLayout {

    public final HorizontalGestureFilter gestureFilter = new HorizontalGestureFilter(getContext());

    public HomeSwipeRefreshLayout(Context ctx) { this(ctx, null); }
    public HomeSwipeRefreshLayout(Context ctx, AttributeSet attrs) { super(ctx, attrs); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureFilter.a(ev);
        if (gestureFilter.e) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
