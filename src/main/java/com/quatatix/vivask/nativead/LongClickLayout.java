/*
 * Linear layout that turns a press held for 2000 ms into a long click of the layout itself, then
 * keeps its children from treating the release as a tap.
 */
package com.quatatix.vivask.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LongClickLayout extends LinearLayout {
    
    /**
     * Set by the delayed runnable and reset on each ACTION_DOWN, so it only reflects the current
     * press.
     */
    private boolean longPressTriggered = false;
    
    private Runnable longPressRunnable;
    
    public LongClickLayout(Context context) {
        super(context);
        setupLongPress(context);

    }
    
    private void setupLongPress(Context context) {

        
        longPressRunnable = () -> {
            longPressTriggered = true;
            performLongClick();
        };
        
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            longPressTriggered = false;
            // If the press is held 2500 ms, the runnable fires at 2000, sets the flag and calls
            // performLongClick; if it is released at 500 ms, the UP branch removes the runnable
            // first and nothing fires.
            postDelayed(longPressRunnable, 2000);
        } else if (ev.getAction() == MotionEvent.ACTION_UP || 
                  ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressRunnable);
            if (longPressTriggered) {
                // Intercepting the UP gives the gesture to this layout, so the child under the
                // finger gets ACTION_CANCEL instead of finishing a click.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume every touch event that reaches this layout
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressRunnable);
        }
        return true;
    }
    
    public LongClickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLongPress(context);

    }
    
    public LongClickLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLongPress(context);
    }

}
