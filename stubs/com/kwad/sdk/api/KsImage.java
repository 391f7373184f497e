package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK, which can't be had here: an image of a native ad (the plain ads have none with a real address). */
public class KsImage {
    private final String url;
    private final int width;
    private final int height;

    public KsImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return url != null && width > 0 && height > 0;
    }
}
