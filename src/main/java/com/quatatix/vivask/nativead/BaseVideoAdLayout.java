/*
 * Base relative layout for video ads whose hooks return neutral defaults: no touch handled, never
 * playing, pause and resume do nothing, no controller.
 */
package com.quatatix.vivask.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BaseVideoAdLayout extends RelativeLayout {
    /**
     * Playback state codes 0 to 2; nothing in this class reads or stores them.
     */
    public final static int STATE_IDLE = 0;    // 空闲
    public final static int STATE_PLAYING = 1; // 播放中
    public final static int STATE_PAUSED = 2;  // 暂停
    public BaseVideoAdLayout(Context context) { super(context); }
    public boolean handleTouchEvent(MotionEvent event) { return false; }
    public boolean isPlaying() { return false; }
    public void pauseVideo() { }
    public void resumeVideo() { }
    public SigVideoAdController getSigVideoAdController() { return null; }
    /**
     * No constructor or method here assigns it, so it starts null.
     */
    protected VideoPlayerController controller;
    public BaseVideoAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BaseVideoAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
