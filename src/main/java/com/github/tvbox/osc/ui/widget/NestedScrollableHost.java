/*
 * Lets a scrollable first child keep its drags inside an enclosing ViewPager2 instead of having
 * the pager take them. Each intercepted event goes to the tracker, and its deltas decide whether
 * the drag runs parallel or perpendicular to the pager's orientation. While the drag is parallel
 * and the child can still scroll that way, the parent is asked not to intercept. The scrollState
 * field carries that choice across the events of one gesture and is cleared when a gesture starts
 * or ends. The method always returns the superclass result, so this host never claims events for
 * itself.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.base.ConstructorMarker;
import androidx.base.GestureTracker;
import androidx.base.ScrollOrientation;
import androidx.viewpager2.widget.ViewPager2;

public final class NestedScrollableHost extends FrameLayout {
    public final GestureTracker tracker;
    public ScrollOrientation scrollState;

    public NestedScrollableHost(Context context) {
        this(context, null, 2, null);
    }

    public NestedScrollableHost(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tracker = new GestureTracker(context);
        this.scrollState = ScrollOrientation.UNDECIDED;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        GestureTracker tracker = this.tracker;
        tracker.track(motionEvent);
        // Masked actions 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL, so each new or
        // finished gesture must decide its direction again.
        if (motionEvent.getActionMasked() == 0 || motionEvent.getActionMasked() == 1 || motionEvent.getActionMasked() == 3) {
            this.scrollState = ScrollOrientation.UNDECIDED;
        }
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager != null) {
            int orientation = parentViewPager.getOrientation();
            // If the child cannot scroll either way along the pager's axis, nothing is requested
            // and the pager handles the gesture normally.
            if (canScroll(orientation, -1.0f) || canScroll(orientation, 1.0f)) {
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != 0) {
                    if (actionMasked != 2) {
                        // nop
                    } else {
                        // ViewPager2 orientation 0 is horizontal, so i is 1 for a horizontal pager
                        // and 0 for a vertical one. It picks which delta counts as parallel.
                        int i = orientation == 0 ? 1 : 0;
                        boolean z = false;
                        if (this.scrollState == ScrollOrientation.UNDECIDED) {
                            float abs = Math.abs(tracker.deltaX);
                            float f = tracker.touchSlop;
                            if (abs > f || Math.abs(tracker.deltaY) > f) {
                                // Worked case: for a horizontal pager with deltaX 30, deltaY 10
                                // and touchSlop 8, the slop is passed and |30| >= |10| gives
                                // PARALLEL. Then canScroll(0, 30) asks whether the child can
                                // scroll horizontally in direction -1. A tie in the two deltas
                                // counts as parallel.
                                this.scrollState = i != 0 ? Math.abs(tracker.deltaX) >= Math.abs(tracker.deltaY) ? ScrollOrientation.PARALLEL : ScrollOrientation.PERPENDICULAR : Math.abs(tracker.deltaY) >= Math.abs(tracker.deltaX) ? ScrollOrientation.PARALLEL : ScrollOrientation.PERPENDICULAR;
                                if (i != 0) {
                                    f = tracker.deltaX;
                                } else {
                                    f = tracker.deltaY;
                                }
                                if (this.scrollState == ScrollOrientation.PARALLEL && canScroll(orientation, f)) {
                                    z = true;
                                }
                                getParent().requestDisallowInterceptTouchEvent(z);
                            }
                        } else {
                            float f;
                            if (i != 0) {
                                f = tracker.deltaX;
                            } else {
                                f = tracker.deltaY;
                            }
                            if (this.scrollState == ScrollOrientation.PARALLEL && canScroll(orientation, f)) {
                                z = true;
                            }
                            getParent().requestDisallowInterceptTouchEvent(z);
                        }
                    }
                } else {
                    // On ACTION_DOWN the parent is told not to intercept, so the pager cannot take
                    // the gesture before its direction is known.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Walks up the ancestors to the nearest ViewPager2 and returns null when there is none or when
     * a parent is not a View.
     */
    private ViewPager2 getParentViewPager() {
        ViewParent parent = getParent();
        View view = null;
        View view2 = parent instanceof View ? (View) parent : null;
        while (view2 != null && !(view2 instanceof ViewPager2)) {
            ViewParent parent2 = view2.getParent();
            view2 = parent2 instanceof View ? (View) parent2 : null;
        }
        if (view2 instanceof ViewPager2) {
            view = (ViewPager2) view2;
        }
        return (ViewPager2) view;
    }

    public final boolean canScroll(int i, float f) {
        // The delta sign is negated because a finger moving by a positive amount scrolls the
        // content toward its start. For example, f = 30 gives -1, and f = 0 gives 0.
        int signum = -((int) Math.signum(f));
        if (i != 0) {
            // Orientation 1 checks vertical scrolling and 0 checks horizontal scrolling. Any other
            // value returns false, as does a host with no child.
            if (i != 1) {
                return false;
            }
            View child = getChild();
            if (child != null) {
                return child.canScrollVertically(signum);
            }
            return false;
        }
        View child2 = getChild();
        if (child2 != null) {
            return child2.canScrollHorizontally(signum);
        }
        return false;
    }

    /**
     * When bit 2 of i is set, the attribute set is dropped. The one-argument constructor passes 2,
     * so it gets a null attribute set.
     */
    public NestedScrollableHost(Context context, AttributeSet attributeSet, int i, ConstructorMarker marker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }
}
