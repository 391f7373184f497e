package com.quatatix.vivatb.natives;

/** An image of a native ad. */
public interface WMImage {
    int getWidth();

    int getHeight();

    String getImageUrl();

    boolean isValid();
}
