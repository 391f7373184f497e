/*
 * Passes every intercepted touch event through gestureFilter and declines to intercept while its e
 * flag is set, leaving the gesture to child views. Requests to disallow interception are forwarded
 * straight to the parent.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.base.HorizontalGestureFilter;
import androidx.recyclerview.widget.RecyclerView;

/** 首页模块 RecyclerView：按手势过滤器状态决定是否拦截触摸事件，并把禁止拦截请求转给父级 */
public final class HomeSectionRecyclerView extends RecyclerView {

    public final HorizontalGestureFilter gestureFilter = new HorizontalGestureFilter(getContext());

    public HomeSectionRecyclerView(Context ctx) { this(ctx, null, 0); }
    public HomeSectionRecyclerView(Context ctx, AttributeSet attrs) { this(ctx, attrs, 0); }
    public HomeSectionRecyclerView(Context ctx, AttributeSet attrs, int defStyleAttr) { super(ctx, attrs, defStyleAttr); }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureFilter.a(ev);
        if (gestureFilter.e) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        // A true request reaches only the parent, so this view's own flag stays clear and its
        // onInterceptTouchEvent keeps being called; false is also applied locally to clear any
        // earlier flag.
        if (!disallowIntercept) {
            super.requestDisallowInterceptTouchEvent(false);
        }
    }
}
