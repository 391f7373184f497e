package androidx.base;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import com.github.tvbox.osc.ui.activity.DanmakuApiPushActivity;
import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * A list item's click, handed on to its screen; {@code kind} selects what it does. Also kind 1: the
 * label of an added site (AddedSite) in a map of labels by id; kind 2: AddedSiteActivity's storage
 * permission answer.
 */
public final class ItemClickDispatcher implements ItemClickListener, ActivityResultCallback<Boolean>, Function1<Object, String> {
    public final Object target;
    public final int kind;

    public ItemClickDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        switch (kind) {
            case 26: {
                // FolderBrowseActivity: a folder opens inside the one shown
                FolderBrowseActivity activity = (FolderBrowseActivity) target;
                JSONObject item = activity.adapter.itemAt(position);
                if (FolderBrowseAdapter.isFolder(item)) {
                    BrowsedFolder folder = new BrowsedFolder(item.optString("vod_id"), item.optString("vod_name"));
                    activity.pageQueue.addLast(folder);
                    FolderBackCallback.open(activity, folder);
                }
                return;
            }
            case 13: {
                // DanmakuApiPushActivity: a tapped danmaku API is pushed alone
                DanmakuApiPushActivity activity = (DanmakuApiPushActivity) target;
                DanmakuPushClickListener.push(activity, Collections.singletonList(activity.adapter.getCurrentList().get(position)));
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }

    @Override
    public void onActivityResult(Boolean granted) {
        AddedSiteActivity activity = (AddedSiteActivity) target;
        if (Boolean.TRUE.equals(granted)) activity.pendingAction.invoke();
        else AppToasts.d("没有存储权限，读不到站点文件夹");
    }

    @Override
    public String invoke(Object site) {
        Object label = ((Map<?, ?>) target).get(((AddedSite) site).a);
        return label == null ? "" : label.toString();
    }
}
