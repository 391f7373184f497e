package androidx.base;

import xyz.doikki.videoplayer.player.AbstractPlayer;

/** The app's player engines (Exo, mpv) under DKPlayer's player: what MyVideoView plays through. */
public abstract class BasePlayer extends AbstractPlayer {
    /** Whether the engine decodes in hardware. */
    public boolean hardwareDecode = true;
}
