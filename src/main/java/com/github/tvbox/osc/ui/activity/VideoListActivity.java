/*
 * Shows the videos of one local or SAF folder named by intent extras in a list backed by a single
 * VideoListAdapter. Loading goes through refreshSelectedKeys, which runs on every resume and after
 * a sort change; refresh events instead post refreshTask with a one-second debounce. Each load
 * bumps loadGeneration, cancels the previous loadJob and launches a VideoListLoadTask in the
 * lifecycle scope, passing along the checked keys when multi-select is on. Back presses first
 * clear checked items, then leave multi-select, then close the page. The sort choice is stored in
 * Hawk and defaults to name order.
 */
package com.github.tvbox.osc.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.base.CastUrlHelper;
import androidx.base.CoroutineHelper;
import androidx.base.TitleBarDrawables;
import androidx.base.CoroutineJob;
import androidx.base.RefreshEvent;
import androidx.base.AppToasts;
import androidx.base.VideoListListener;
import androidx.base.VideoSelectActionListener;
import androidx.base.VideoListRefreshTask;
import androidx.base.VideoListAdapter;
import androidx.base.VideoListLoadTask;
import androidx.base.ActivityVideoListBinding;
import androidx.base.LibraryPrefs;
import androidx.lifecycle.LifecycleOwnerKt;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseVbActivity;
import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.glide.GlideScrollPauser;
import com.hjq.bar.TitleBar;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 本地文件夹视频列表页。
 */
public final class VideoListActivity extends BaseVbActivity<ActivityVideoListBinding> {

    /**
     * Read from the "bucketDisplayName" extra and defaults to "" when missing; it is shown as the
     * title and used in onResume to check whether a local folder is hidden.
     */
    public String bucketName = "";
    /**
     * Null when the extra is absent; a non-empty value switches the hidden-folder check to the
     * tree uri and adds a fourth menu item.
     */
    public String safTreeUri;
    /** 加载代次：每次新加载递增 */
    public int loadGeneration = 0;

    /** 当前异步加载协程，新请求到来时取消旧任务 */
    public CoroutineJob loadJob;
    /** 其他异步任务，销毁时一并取消 */
    public CoroutineJob extraJob;
    /**
     * One adapter lives for the whole activity; init attaches it to the list and installs its
     * listeners.
     */
    public final VideoListAdapter adapter = new VideoListAdapter(VideoListAdapter.o);
    public boolean loading = false;
    public boolean pendingReload;
    /** 当前选中数量 */
    public int checkedCount = 0;

    /**
     * Clears the adapter flag that setMultiSelectMode writes, so the page always opens outside
     * multi-select.
     */
    public VideoListActivity() {
        adapter.m = false;
    }

    @Override
    public final boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public final void init() {
        // Extras are null-checked because the activity can be started without any; the name then
        // falls back to "" and the uri to null.
        bucketName = getIntent().getExtras() != null ? getIntent().getExtras().getString("bucketDisplayName", "") : "";
        safTreeUri = getIntent().getExtras() != null ? getIntent().getExtras().getString("safTreeUri") : null;
        getBinding().e.d.setText(bucketName);

        // 右上角更多按钮图标
        TitleBar titleBar = getBinding().e;
        Context context = titleBar.getContext();
        Drawable moreIcon = context.getResources().getDrawable(R.drawable.ic_more_vert_24, context.getTheme());
        TitleBarDrawables.f(moreIcon, titleBar.v);
        TitleBarDrawables.e(moreIcon, titleBar.o, titleBar.p);
        TitleBarDrawables.g(titleBar.e, moreIcon, titleBar.s);

        // The right view can be null, so the anchor lookup in b falls back to the title bar
        // itself.
        View rightView = getBinding().e.getRightView();
        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
        }
        getBinding().b.setVisibility(View.GONE);
        getBinding().d.setVisibility(View.VISIBLE);

        getBinding().d.setAdapter(adapter);
        // 滚动时暂停 Glide 加载，减少 RecyclerView fling 的主线程抖动。
        GlideScrollPauser.attach(getBinding().d);
        adapter.f = new VideoListListener(this);
        adapter.g = new VideoListListener(this);

        // All three buttons share one listener class and are told apart only by the index 0, 1 or
        // 2 given here.
        getBinding().f.setOnClickListener(new VideoSelectActionListener(this, 0));
        getBinding().g.setOnClickListener(new VideoSelectActionListener(this, 1));
        adapter.setOnSelectCountListener(new VideoListListener(this));
        getBinding().h.setOnClickListener(new VideoSelectActionListener(this, 2));
    }

    public static final int DEFAULT_FLAG = 0;

    /** Hawk key：是否按名称排序（false=按修改时间排序） */
    private static final String KEY_SORT_BY_NAME = "local_video_sort_by_name";

    /**
     * 构造条目的匹配键：
     * - id > 0：用 "id:N"
     * - 否则：用 "path:P"
     */
    public static String videoKey(VideoInfo v) {
        // Example: id 7 gives "id:7"; id 0 with path "/sdcard/a.mp4" gives "path:/sdcard/a.mp4";
        // id 0 with a null path gives "path:", so all such items share one key.
        return v.getId() > 0 ? ("id:" + v.getId()) : ("path:" + (v.getPath() != null ? v.getPath() : ""));
    }

    // 延迟刷新 Handler：合并快速多个修改事件为一次刷新
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance is kept so removeCallbacks in refresh and onDestroy can find and drop the
     * copy that was posted earlier.
     */
    public final VideoListRefreshTask refreshTask =
            new VideoListRefreshTask(this, 0);

    @Override
    public final void refresh(RefreshEvent event) {
        // Events whose a field is nonzero are ignored here.
        if (event.a != 0) return;
        // 延迟 1 秒后重新加载，合并短时间内的多次事件
        handler.removeCallbacks(refreshTask);
        // Example: events at 0, 300 and 800 ms each remove the pending post, so refreshTask runs
        // once, at about 1800 ms.
        handler.postDelayed(refreshTask, 1000L);
    }

    @Override
    public final void onDestroy() {
        // Removed before the jobs are cancelled so a debounced refresh cannot start a new load
        // after destruction.
        handler.removeCallbacks(refreshTask);
        // 取消正在进行的异步任务，防止协程在 Activity 销毁后继续运行
        if (loadJob != null) loadJob.a(null);
        if (extraJob != null) extraJob.a(null);
        loadJob = null;
        extraJob = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        String dirName = bucketName;
        String safUri = safTreeUri;

        // When the returned set is empty no folder check runs and the list simply reloads.
        Set<String> hidden = LibraryPrefs.x();
        boolean shouldFinish = false;
        if (!hidden.isEmpty()) {
            if (!TextUtils.isEmpty(null) && LibraryPrefs.n(hidden, null)) {
                shouldFinish = true;
            } else if (!TextUtils.isEmpty(safUri)) {
                // A non-empty SAF uri takes priority: the folder name is then not consulted, even
                // if the uri check fails.
                shouldFinish = LibraryPrefs.n(hidden, LibraryPrefs.j0(safUri)); // SAF 目录已隐藏
            } else if (!TextUtils.isEmpty(dirName) && LibraryPrefs.n(hidden, LibraryPrefs.Q(dirName))) {
                shouldFinish = true; // 本地文件夹已隐藏
            }
        }

        if (shouldFinish) {
            // Closes the page instead of loading when its folder is now in the hidden set.
            finish();
        } else {
            // init starts no load itself, so the first list also comes from this call.
            refreshSelectedKeys();
        }
    }

    @Override
    public final void b(TitleBar titleBar) {
        // The menu is refused while multi-select is on, so sorting cannot reorder the items the
        // user is checking.
        if (adapter.m) {
            AppToasts.d("请先退出多选");
            return;
        }
        View anchor = titleBar.getRightView() != null ? titleBar.getRightView() : getBinding().e;
        boolean hasSafOnly = !TextUtils.isEmpty(safTreeUri);
        // Defaults to true, so a fresh install sorts by name.
        boolean sortByName = Hawk.get(KEY_SORT_BY_NAME, true);

        // 按排序方式显示 ✓，让用户从按钮文字直接看出当前选中哪个
        String sortByNameLabel = sortByName ? "✓ 按名称排序" : "按名称排序";
        // Example: with sortByName true the labels are "✓ 按名称排序" and "按修改时间排序", so the check mark
        // sits on the active choice.
        String sortByDateLabel = sortByName ? "按修改时间排序" : "✓ 按修改时间排序";

        String[] menuItems;
        // Both variants keep the two sort entries at positions 0 and 1; only the SAF variant has a
        // fourth entry.
        if (hasSafOnly) {
            // SAF 目录
            menuItems = new String[]{sortByNameLabel, sortByDateLabel, "隐藏此文件夹", "移除自选文件夹"};
        } else {
            menuItems = new String[]{sortByNameLabel, sortByDateLabel, "隐藏此文件夹"};
        }

        CastUrlHelper.t(anchor, menuItems, new VideoListListener(this));
    }

    /**
     * 设置排序偏好并立即重新加载。
     */
    public final void setSortByName(boolean sortByName) {
        // An unchanged choice returns early: no save, no reload and no toast.
        if (Hawk.get(KEY_SORT_BY_NAME, true) == sortByName) {
            return;
        }
        com.orhanobut.hawk.Hawk.put(KEY_SORT_BY_NAME, sortByName);
        // 切换排序后重新加载
        refreshSelectedKeys();
        AppToasts.d(sortByName ? "已按名称排序" : "已按修改时间排序");
    }

    /**
     * 清空所有已选项。
     */
    public final void clearSelection() {
        // 清空 adapter 数据源中所有 isChecked
        for (VideoInfo item : adapter.d()) {
            item.setChecked(false);
        }
        // 通知所有 item 重新绑定（确保 UI 上勾选框消失）
        adapter.notifyDataSetChanged();
        adapter.i();
    }

    /**
     * 切换多选模式；退出时清空所有选中状态。
     */
    public final void setMultiSelectMode(boolean enabled) {
        // The flag is set before notifyDataSetChanged so the rebound rows already see the new
        // mode.
        adapter.m = enabled;
        adapter.notifyDataSetChanged();

        if (enabled) {
            getBinding().c.setVisibility(View.VISIBLE);
        } else {
            getBinding().c.setVisibility(View.GONE);
            // 退出多选时清空所有选中状态
            for (VideoInfo item : adapter.d()) {
                // Checks are cleared only when leaving; entering keeps whatever flags the items
                // already carry.
                item.setChecked(false);
            }
            adapter.notifyDataSetChanged();
            adapter.i();
        }
    }

    @Override
    public final void onBackPressed() {
        // Example: in multi-select with 2 items checked, the first back press clears them, the
        // second leaves multi-select and the third closes the page.
        if (adapter.m) {
            // 多选模式下：有选中项时先取消选中；否则退出多选
            if (checkedCount > 0) {
                clearSelection();
                return;
            }
            setMultiSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 异步重新加载列表，多选模式下保留当前选中项的匹配键。
     */
    public final void refreshSelectedKeys() {
        // 已有异步加载任务在执行时不触发同类请求
        if (loading) {
            // While this flag is set, the request is dropped rather than queued.
            return;
        }

        // 快照当前 adapter 中已选中条目的匹配键
        Set<String> selectedKeys =
                adapter.m
                ? adapter.d().stream()
                        .filter(VideoInfo::isChecked)
                        .map(VideoListActivity::videoKey)
                        .collect(Collectors.toCollection(LinkedHashSet::new))
                : Collections.emptySet();

        // 记录本次加载的代次
        final int myGeneration = ++loadGeneration;

        // 取消旧的加载任务，防止快速排序切换时多个协程同时写入集合
        if (loadJob != null) loadJob.a(null);
        // The new job replaces the old reference only after cancelling it; the task receives the
        // generation number (1 for the first load, 2 for the next, and so on), the current mode
        // and the snapshot of checked keys, taken as a LinkedHashSet that keeps list order and
        // drops duplicate keys.
        loadJob =
                CoroutineHelper.s(
                LifecycleOwnerKt.getLifecycleScope(this),
                                null,
                                null,
                        new VideoListLoadTask(
                                this, myGeneration, adapter.m, selectedKeys, null),
                        3);
    }

}
