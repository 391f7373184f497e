/*
 * Wraps a bottom sheet so it can be dragged down and dismissed, but only when the press starts
 * between the top of this layout and the bottom of a grabber view plus a 16dp margin. The grabber
 * is set with setGrabber or found lazily, by one of three view IDs or by a small fixed-size rule.
 * Both onInterceptTouchEvent and onTouchEvent record the down point and a pendingDrag candidate
 * flag. A downward, mostly vertical move beyond touch slop calls startDrag, which translates the
 * layout and reports the offset. An upward or sideways move drops the candidate so child views
 * keep the gesture. On release the sheet is dismissed through the dismiss listener or animated
 * back to zero; both listeners are cast to SheetSwipeHost, so they must be of that type.
 */
package com.github.tvbox.osc.ui.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.base.SheetSwipeHost;
import androidx.base.SwipeDismissListener;
import androidx.base.SheetDragListener;

import com.github.tvbox.osc.R;

/**
 * TV 版底部弹窗下滑关闭包装层。
 *
 * 拖动来源限定为抓手区域（grabber/handle）：
 *   - dialog_sheet_grab / sheet_handle / player_sheet_handle，或小尺寸的把手 View
 *   - 其他区域无响应
 *   - 未达到关闭条件时使用 {@link DecelerateInterpolator} 回弹
 */
public class SwipeDownDismissLayout extends FrameLayout {

    public static final int DEFAULT_FLAG = 0;

    /** 系统 touch slop（px） */
    public final int TOUCH_SLOP;
    /** 抓手区域下方的额外触控缓冲（px）——用户指尖误差容错 */
    public final int TOUCH_PADDING_PX;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; every slop test measures from here.
     */
    public float downX, downY;

    /**
     * Obtained or cleared on each down and recycled on up or cancel, so it is null between
     * gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * Cached; isTouchOnGrabber replaces it whenever it is null or not shown, and may store null.
     */
    public View grabber;
    public SwipeDismissListener dismissListener;
    public SheetDragListener dragListener;
    /**
     * True when the down landed in the grab band but no drag has started yet.
     */
    public boolean pendingDrag;
    public boolean dragging;
    /**
     * Example: if a return animation has the sheet at 40px and the finger is at raw Y 500, this
     * becomes 460, so the translation continues from 40 instead of jumping.
     */
    public float dragStartY;

    public SwipeDownDismissLayout(Context context) {
        this(context, null);
    }

    public SwipeDownDismissLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDownDismissLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        this.TOUCH_SLOP = viewConfig.getScaledTouchSlop();
        // Example: at density 2.0 this margin is 32px.
        this.TOUCH_PADDING_PX = Math.round(16 * getResources().getDisplayMetrics().density);

        setClipChildren(false);
    }

    /**
     * The listener is later cast to SheetSwipeHost, so any other type fails at dismiss time.
     */
    public void setOnDismiss(SwipeDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnDrag(SheetDragListener listener) {
        this.dragListener = listener;
    }

    public void setGrabber(View grabber) {
        this.grabber = grabber;
    }

    /**
     * 按 ID 在 view 树中查找抓手 View（不判断可见性）。
     */
    public static View findHandleById(View root) {
        // Depth-first search that tests the root before its children and returns the first match
        // in child order; null when nothing matches.
        int id = root.getId();
        if (id == R.id.dialog_sheet_grab || id == R.id.sheet_handle || id == R.id.player_sheet_handle) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View result = findHandleById(vg.getChildAt(i));
                if (result != null) return result;
            }
        }
        return null;
    }

    /**
     * 遍历 view 树找第一个「可见」的抓手 View。
     */
    public static View findVisibleHandle(View root) {
        int id = root.getId();
        // isShown also requires every ancestor to be visible, not just this view.
        if ((id == R.id.dialog_sheet_grab || id == R.id.sheet_handle || id == R.id.player_sheet_handle) && root.isShown()) return root;
        // 按小尺寸规则兜底（与 isSmallHandle 规则一致）
        if (isSmallHandle(root) && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View r = findVisibleHandle(vg.getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * 找 view 树下第一个符合 isSmallHandle 标准的叶子 View。
     */
    public static View findSmallHandle(View root) {
        // Only leaves are tested, so a small ViewGroup is never returned even if it meets the size
        // rule.
        if (!(root instanceof ViewGroup)) {
            return isSmallHandle(root) ? root : null;
        }
        ViewGroup vg = (ViewGroup) root;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View r = findSmallHandle(vg.getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** 判断某 View 是否「看起来像 TV 面板把手」（高 ≤ 8dp、宽 ≤ 64dp 的固定尺寸）。 */
    public static boolean isSmallHandle(View child) {
        // Only GONE is rejected; an INVISIBLE view can still pass, which is why findVisibleHandle
        // also checks isShown.
        if (child.getVisibility() == View.GONE) return false;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) return false;
        float density = child.getResources().getDisplayMetrics().density;
        // Sizes come from layout params, so MATCH_PARENT or WRAP_CONTENT (negative values) fail
        // the "> 0" tests. Example at density 3: height up to 24px and width up to 192px qualify.
        int maxHeightPx = Math.round(8 * density);
        int maxWidthPx = Math.round(64 * density);
        return lp.height > 0 && lp.height <= maxHeightPx
                && lp.width > 0 && lp.width <= maxWidthPx;
    }

    /**
     * 判断触点是否落在本容器顶部到抓手底部（加 TOUCH_PADDING_PX 容差）之间的区域内。
     * 未绑定或不可见的 grabber 会被重新查找并缓存。
     */
    public final boolean isTouchOnGrabber(MotionEvent ev) {
        // A cached grabber that is no longer shown triggers a fresh search of this layout's tree.
        View v = (grabber != null && grabber.isShown()) ? grabber : (grabber = findVisibleHandle(this));
        if (v != null) {
            int[] pos = new int[2];
            int[] rootPos = new int[2];
            v.getLocationOnScreen(pos);
            getLocationOnScreen(rootPos);
            // Lower limit of the band, at the grabber's bottom edge plus the margin. Example:
            // layout top 1000, grabber top 1012 and 12px tall, margin 32 → touches with raw Y 1000
            // to 1056 inside the layout's width count.
            float grabberTopY = pos[1] + v.getHeight() + TOUCH_PADDING_PX;
            float rx = ev.getRawX();
            float ry = ev.getRawY();
            return ry >= rootPos[1] && ry <= grabberTopY
                    && rx >= rootPos[0] && rx <= rootPos[0] + getWidth();
        }
        return false;
    }

    /** 是否向上或横向滑动超过 touch slop。 */
    public final boolean exceedsTouchSlop(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        float dx = ev.getRawX() - downX;
        // Example with slop 16: dy -20 gives true, dx 17 gives true, and dy 30 with dx 10 gives
        // false.
        return dy < -TOUCH_SLOP || Math.abs(dx) > TOUCH_SLOP;
    }

    /** 是否向下拖动超过 touch slop 且竖向主导——进入拖动态的判定。 */
    public final boolean isDraggingDown(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        float dx = ev.getRawX() - downX;
        // Example with slop 16: dy 20, dx 15 gives true; dy 20, dx 25 gives false. A move
        // satisfying neither this nor exceedsTouchSlop leaves the candidate pending.
        return dy > TOUCH_SLOP && dy > Math.abs(dx);
    }

    /** 进入拖动态。 */
    public final void startDrag(MotionEvent ev) {
        // Stops a running return animation so it does not fight the finger.
        animate().setUpdateListener(null);
        animate().cancel();
        dragging = true;
        dragStartY = ev.getRawY() - getTranslationY();
        // The hardware layer is dropped either just before dismissing or when the return animation
        // ends.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Keeps ancestors from taking the gesture once the drag has begun.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        float dy = Math.max(0, ev.getRawY() - dragStartY);
        setTranslationY(dy);
        if (dragListener != null) ((SheetSwipeHost) dragListener).a(getTranslationY());
    }

    // ======================== 核心拦截/消费 ========================

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true here routes the rest of the gesture to onTouchEvent and cancels it for
        // the child.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // 仅当按下位置在抓手区域内时才成为拖动候选
                pendingDrag = isTouchOnGrabber(ev);
                dragging = false;
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                else velocityTracker.clear();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pendingDrag && !dragging && isDraggingDown(ev)) {
                    startDrag(ev);
                    // Steals the gesture from the child as soon as a downward drag starts.
                    return dragging;
                }
                // 用户向上滑动/水平滑动已超过阈值 → 取消 pending，让列表接管
                if (pendingDrag && !dragging && exceedsTouchSlop(ev)) {
                    pendingDrag = false;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag in progress is left for onTouchEvent to finish; otherwise state is reset
                // and the tracker recycled here.
                if (!dragging) {
                    pendingDrag = false;
                    dragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                return dragging;
        }
        return dragging;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // 始终喂速度跟踪——用户可能在 UP 之前把速度积累起来
        if (velocityTracker != null) velocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getRawX();
                downY = ev.getRawY();
                // 仅当按下位置在抓手区域内时才成为拖动候选
                pendingDrag = isTouchOnGrabber(ev);
                dragging = false;
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                else velocityTracker.clear();
                velocityTracker.addMovement(ev);
                // Claims the gesture on DOWN only inside the grab band, when no child consumed the
                // press.
                return pendingDrag;
            }
            case MotionEvent.ACTION_MOVE: {
                // 非拖动候选，不消费
                if (!pendingDrag && !dragging) return false;
                // 进入拖动态：用户一旦向下超过 touch slop
                if (!dragging) {
                    // The first qualifying move both starts the drag and falls through to apply
                    // the translation.
                    if (isDraggingDown(ev)) startDrag(ev);
                    else if (exceedsTouchSlop(ev)) {
                        // 向上或横向滑动 → 放弃拖动
                        pendingDrag = false;
                        return false;
                    }
                }
                if (dragging) {
                    // Clamped at 0 so the sheet cannot be dragged above its resting position.
                    float dy = Math.max(0, ev.getRawY() - dragStartY);
                    setTranslationY(dy);
                    if (dragListener != null) ((SheetSwipeHost) dragListener).a(getTranslationY());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                if (dragging) {
                    // A cancelled gesture never dismisses, whatever the distance or speed.
                    boolean cancelled = ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    float finalY = getTranslationY();

                    float vel = 0;
                    if (velocityTracker != null) {
                        // Units of 1000 give pixels per second; positive Y velocity means
                        // downward.
                        velocityTracker.computeCurrentVelocity(1000);
                        vel = velocityTracker.getYVelocity();
                    }

                    // State and tracker are released before dismissing or animating, so a new
                    // gesture starts clean.
                    pendingDrag = false;
                    dragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    int height = getHeight();
                    // 未取消且拖过自身高度的 1/4 或向下速度足够大时关闭
                    if (!cancelled && height > 0 && (finalY > height * 0.25f
                            || vel > 1400)) {
                        setLayerType(View.LAYER_TYPE_NONE, null);
                        if (dismissListener != null) ((SheetSwipeHost) dismissListener).a.dismiss();
                    } else {
                        // 回弹复位：DecelerateInterpolator
                        animate().translationY(0)
                                .setDuration(200)
                                .setInterpolator(new DecelerateInterpolator())
                                .setUpdateListener(animation -> {
                                    // Reports every animation frame so the host can follow the
                                    // sheet back to zero.
                                    if (dragListener != null) ((SheetSwipeHost) dragListener).a(getTranslationY());
                                })
                                .withEndAction(() -> {
                                    setLayerType(View.LAYER_TYPE_NONE, null);
                                })
                                .start();
                    }
                } else {
                    pendingDrag = false;
                    dragging = false;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                }
                // 拖动期间消费 UP/CANCEL
                return wasDragging;
            }
        }
        // Reached for other actions such as extra pointers; the gesture is kept while a drag is
        // pending or active.
        return pendingDrag || dragging;
    }
}
