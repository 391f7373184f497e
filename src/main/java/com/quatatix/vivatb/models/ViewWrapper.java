package com.quatatix.vivatb.models;

import android.widget.TextView;

/** Holds a text view so its width can be animated as a property. */
public class ViewWrapper {
    private final TextView view;

    public ViewWrapper(TextView view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getLayoutParams().width;
    }

    public void setWidth(int width) {
        view.getLayoutParams().width = width;
        view.requestLayout();
    }
}
