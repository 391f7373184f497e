package androidx.base;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.tvbox.osc.player.controller.LiveNewController;
import com.github.tvbox.osc.ui.activity.LiveActivity;

/**
 * The live screen's jobs, by kind: 0 the channel panel is filled (the lists go to the playing
 * group and channel; in full screen the player leaves it so the panel shows), 1 loading took too
 * long (40 s), 2 the picture-in-picture retry, 3 the stream gave up without switching sources.
 */
public final class LiveScreenTask implements Runnable {
    public final LiveActivity a;
    public final int b;

    public LiveScreenTask(LiveActivity a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                scroll(a.mGroupGridView, a.groupIndex);
                scroll(a.mChannelGridView, a.channelIndex);
                if (a.videoView != null && a.videoView.isFullScreen()) a.videoView.stopFullScreen();
                break;
            case 1:
                AppToasts.a(0, "加载超时，点击屏幕重试");
                a.cancelLoadingState();
                break;
            case 2: {
                LivePipHelper pip = a.getPipHelper();
                if (a.isInPictureInPictureMode()) pip.i();
                else pip.h();
                break;
            }
            default:
                error(a);
                break;
        }
    }

    /** The player's error panel: the channel failed, a tap on retry plays it again. */
    public static void error(LiveActivity a) {
        LiveNewController c = a.controller;
        if (c == null || c.errorPanel == null) return;
        if (c.errorTitleView != null) c.errorTitleView.setText("播放失败");
        if (c.errorSubtitleView != null) c.errorSubtitleView.setText(a.currentChannel == null ? "" : a.currentChannel.getChannelName());
        c.errorPanel.setVisibility(android.view.View.VISIBLE);
    }

    private static void scroll(androidx.recyclerview.widget.RecyclerView list, int position) {
        if (list == null || position < 0) return;
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }
}
