package androidx.base;

import xyz.doikki.videoplayer.controller.MediaPlayerControl;

/** The video view's playback controls as the controllers and their components call them. */
public interface PlayerControl extends MediaPlayerControl, VideoViewState {
}
