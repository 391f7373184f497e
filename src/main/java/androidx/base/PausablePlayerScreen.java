package androidx.base;

/** A player screen that the small window (picture-in-picture) or the play service may stop: d() pauses it. */
public interface PausablePlayerScreen {
    void d();
}
