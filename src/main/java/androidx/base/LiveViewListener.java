package androidx.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.player.MyVideoView;
import com.github.tvbox.osc.ui.activity.LiveActivity;

/**
 * The live screen's player and list listeners, by kind: 0 the video view's full-screen
 * transition (the settings panel closes), 1 the controller's full-screen listener, 2 its seek
 * check, 3 a channel clicked (played), 4 a channel long-clicked (favourite on or off), 5 a group
 * clicked (its channels shown; a locked group asks for its password first).
 */
public final class LiveViewListener implements LiveFullscreenListener, LiveSeekableChecker, ItemClickListener, ItemLongClickListener, MyVideoView.FullscreenHook {
    public final LiveActivity b;
    public final int a;

    public LiveViewListener(LiveActivity b, int a) {
        this.b = b;
        this.a = a;
    }

    @Override
    public void onTransition(boolean fullScreen) {
        b.drawerController.k();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        if (a == 3) {
            int group = b.groupAdapter.selected >= 0 ? b.groupAdapter.selected : b.groupIndex;
            b.switchChannel(group, position, false);
        } else if (a == 5) {
            if (b.isGroupLocked(position)) {
                GroupPasswordDialog dialog = new GroupPasswordDialog(b);
                dialog.setOnListener(new GroupPasswordListener(b, position, -1));
                dialog.show();
                return;
            }
            b.groupAdapter.i(position);
            b.switchChannel(position, -1, true);
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        if (a != 4) return false;
        LiveChannelAdapter channels = b.liveChannelAdapter;
        if (position < 0 || position >= channels.items.size()) return false;
        LiveChannelItem item = channels.items.get(position);
        boolean added = LiveFavorites.toggleFavorite(LiveFavorites.ownGroup(b.groups, channels.m, item), item.getChannelName());
        AppToasts.a(0, added ? "已收藏" : "已取消收藏");
        channels.notifyItemChanged(position);
        return true;
    }
}
