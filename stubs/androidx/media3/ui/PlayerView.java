package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Stand-in for androidx.media3's PlayerView (see Player): a SurfaceView in an aspect-ratio frame
 * that the player draws into, and a subtitle layer over it. It has no controller of its own.
 */
public class PlayerView extends FrameLayout {
    private final AspectRatioFrameLayout contentFrame;
    private final SurfaceView surfaceView;
    private final View subtitleView;
    private Player player;

    public PlayerView(Context context) {
        this(context, null, 0);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        surfaceView = new SurfaceView(context);
        contentFrame.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        subtitleView = new View(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUseController(boolean useController) {
        // this stand-in has no controller
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public View getSubtitleView() {
        return subtitleView;
    }

    public Player getPlayer() {
        return player;
    }

    /** Shows the player: it draws into this view's surface (the previous one is let go). */
    public void setPlayer(Player player) {
        if (this.player == player) return;
        if (this.player instanceof ExoPlayer) ((ExoPlayer) this.player).setVideoSurfaceHolder(null);
        this.player = player;
        if (player instanceof ExoPlayer) {
            ((ExoPlayer) player).setVideoSurfaceHolder(surfaceView.getHolder());
            float w = player.getVideoSize().width, h = player.getVideoSize().height;
            if (w > 0 && h > 0) onContentAspectRatioChanged(contentFrame, w / h);
        }
    }

    /** The content's aspect ratio changed: the frame takes it. */
    protected void onContentAspectRatioChanged(AspectRatioFrameLayout frame, float aspectRatio) {
        if (frame != null) frame.setAspectRatio(aspectRatio);
    }
}
