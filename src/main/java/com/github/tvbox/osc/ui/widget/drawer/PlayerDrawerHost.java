package com.github.tvbox.osc.ui.widget.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side drawer over the player in full screen: a dimmed cover with the panel at the right edge;
 * a tap on the cover closes it.
 */
public class PlayerDrawerHost extends FrameLayout {
    public PlayerDrawerHost(Context context, View panel) {
        super(context);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setClickable(true);
        setOnClickListener(v -> close());
        panel.setBackgroundColor(Color.argb(0xE6, 0x20, 0x20, 0x20));
        panel.setClickable(true);
        int width = Math.round(320 * getResources().getDisplayMetrics().density);
        addView(panel, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public boolean isOpen() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void close() {
        if (getParent() instanceof FrameLayout) ((FrameLayout) getParent()).removeView(this);
    }
}
