/*
 * Horizontal scroll view that, on every touch event it receives, tells each ancestor up the parent
 * chain whether it may intercept. Interception is blocked while a press or move is in progress and
 * allowed again afterwards. The flag is set before the event goes on to the normal
 * HorizontalScrollView handling.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

/**
 * 按下与移动时请求所有父容器不要拦截触摸事件，其余动作时恢复拦截。
 */
public class DisallowInterceptHorizontalScrollView extends HorizontalScrollView {
    public DisallowInterceptHorizontalScrollView(Context context) {
        super(context);
    }

    public DisallowInterceptHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowInterceptHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // MotionEvent.ACTION_DOWN = 0
        // MotionEvent.ACTION_UP= 1
        // MotionEvent.ACTION_MOVE = 2
        // MotionEvent.ACTION_CANCEL = 3
        boolean disallowIntercept = (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE);

        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            parent = parent.getParent();
        }
        return super.dispatchTouchEvent(ev);
    }
}
