package androidx.base;

import android.graphics.Bitmap;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.render.IRenderView;

/**
 * A render view of the app's own engines: {@link #a} the video size changed, {@link #b} show this
 * player. DKPlayer's render calls reach them through the IRenderView defaults.
 */
public interface EngineRenderView extends IRenderView {
    void a(int width, int height);

    void b(BasePlayer player);

    @Override
    default void attachToPlayer(AbstractPlayer player) {
        if (player instanceof BasePlayer) b((BasePlayer) player);
    }

    @Override
    default void setVideoSize(int width, int height) {
        a(width, height);
    }

    @Override
    default Bitmap doScreenShot() {
        // a SurfaceView's frames can't be read back
        return null;
    }
}
