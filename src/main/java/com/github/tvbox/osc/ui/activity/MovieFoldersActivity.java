/*
 * Shows the device's video folders in a list and reloads them on every resume through a coroutine
 * task that is given a generation number, so results from a superseded load can be dropped. Item
 * clicks, long clicks, the per-row more button, the title-bar menu and the folder-tree picker
 * result are each handed to listener objects built with this activity. Hiding a folder filters the
 * adapter's current items in place and bumps the generation, so a load still in flight cannot
 * overwrite the filtered list. The empty view's wording depends on the hidden-folder count, the
 * storage permission and the custom folders.
 */
package com.github.tvbox.osc.ui.activity;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.base.ActivityMovieFoldersBinding;
import androidx.base.CoroutineLauncher;
import androidx.base.EqualityUtils;
import androidx.base.ItemChildClickAction;
import androidx.base.LaunchedJob;
import androidx.base.MenuSelectAction;
import androidx.base.MovieFoldersListener;
import androidx.base.MovieFoldersLoadTask;
import androidx.base.PopupMenus;
import androidx.base.StoragePermission;
import androidx.base.VideoFolderAdapter;
import androidx.base.VideoFolderStore;
import androidx.lifecycle.LifecycleOwnerKt;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseVbActivity;
import com.github.tvbox.osc.bean.VideoFolder;
import com.github.tvbox.osc.glide.GlideScrollPauser;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public final class MovieFoldersActivity extends BaseVbActivity<ActivityMovieFoldersBinding> {

    // 异步加载协程 Job，用于取消正在运行的加载
    public LaunchedJob loadJob;
    // 加载代数：每次加载或隐藏时自增，用于丢弃过期的加载结果
    public int loadGeneration;
    public boolean loading;

    /**
     * Fed only through submitList, so the diff callback works out row changes between the old and
     * new lists.
     */
    public final VideoFolderAdapter folderAdapter = new VideoFolderAdapter(VideoFolderAdapter.DIFF_CALLBACK);

    /**
     * Registered as a field initializer, so it is registered before the activity is started, as
     * the Activity Result API requires; the picked tree Uri goes to a MovieFoldersListener.
     */
    public final ActivityResultLauncher<Uri> treeLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new MovieFoldersListener(this));

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public void init() {
        getBinding().recyclerView.setAdapter(folderAdapter);
        GlideScrollPauser.attach(getBinding().recyclerView);

        folderAdapter.onItemClickListener = new MovieFoldersListener(this);

        folderAdapter.onItemLongClickListener = new MovieFoldersListener(this);

        folderAdapter.addOnItemChildClickListener(R.id.btn_more, new ItemChildClickAction(this, 2));
    }

    /** 每次可见都重新加载文件夹列表 */
    @Override
    public void onResume() {
        super.onResume();
        loadFolders();
    }

    @Override
    public void onDestroy() {
        // Cancels the running load before the base teardown, so a finished load is not delivered
        // to a destroyed activity.
        if (loadJob != null) loadJob.cancel(null);
        loadJob = null;
        super.onDestroy();
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        View anchor = titleBar.getRightView();
        if (anchor == null) anchor = getBinding().menuAnchor;
        // Read each time the menu opens, so the label shows the current count; with 3 hidden
        // folders the second entry gets the suffix "（3）".
        final int hiddenCount = VideoFolderStore.getHiddenFolderKeys().size();
        String subTitle = hiddenCount > 0
                ? "已隐藏的文件夹（" + hiddenCount + "）"
                : "已隐藏的文件夹";
        PopupMenus.show(
                anchor,
                new String[]{"添加文件夹", subTitle},
                new MovieFoldersListener(this));
    }

    /** 隐藏指定文件夹并立即刷新列表 */
    public void hideFolder(VideoFolder folder) {
        String hiddenKey = folder.getFolderKey();
        Iterable<VideoFolder> current = folderAdapter.getItems();
        List<VideoFolder> updated = new ArrayList<>();
        for (VideoFolder f : current) {
            boolean hidden;
            String fKey = f.getFolderKey();
            // If either key is null or empty, the fallback needs both the name and the SAF tree
            // Uri to match.
            if (hiddenKey == null || hiddenKey.isEmpty() || fKey == null || fKey.isEmpty()) {
                // folderKey 任一方为 null/空时降级：对比 name + safTreeUri
                hidden = EqualityUtils.areEqual(f.getName(), folder.getName())
                        && EqualityUtils.areEqual(f.getSafTreeUri(), folder.getSafTreeUri());
            } else if (fKey.equals(hiddenKey)) {
                hidden = true;
            } else {
                // 文件路径键去掉前缀后忽略大小写比较
                String fFile = VideoFolderStore.isFileKey(fKey) ? fKey.substring(3) : null;
                String hFile = VideoFolderStore.isFileKey(hiddenKey) ? hiddenKey.substring(3) : null;
                hidden = fFile != null && hFile != null && fFile.equalsIgnoreCase(hFile);
            }
            if (!hidden) {
                updated.add(f);
            }
        }
        // 递增代数，使进行中的旧加载结果失效，防止覆盖过滤结果
        loadGeneration++;
        folderAdapter.submitList(updated, null);
        // Refreshes the empty-state view from the filtered list, so hiding the last visible folder
        // shows the empty message at once.
        updateEmptyState(updated.isEmpty());
    }

    public void showFolderMenu(View anchor, final VideoFolder folder) {
        // Only SAF folders get the second "remove" entry; the chosen index and the folder go to
        // MenuSelectAction.
        String[] items = folder.isSafFolder()
                ? new String[]{"隐藏此文件夹", "移除自选文件夹"}
                : new String[]{"隐藏此文件夹"};
        PopupMenus.show(
                anchor,
                items,
                new MenuSelectAction(23,this,folder));
    }

    public void updateEmptyState(boolean isEmpty) {
        getBinding().emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the list's layout space while the empty view is shown.
        getBinding().recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
        if (isEmpty) {
            // Messages are checked in priority order: hidden folders first, then no permission and
            // no custom folders, then the generic hint.
            int hiddenCount = VideoFolderStore.getHiddenFolderKeys().size();
            if (hiddenCount > 0) {
                getBinding().emptyTitle.setText("列表为空");
                getBinding().emptyHint.setText("有 " + hiddenCount + " 个文件夹已隐藏，\n可点右上角 →「已隐藏的文件夹」恢复");
            } else if (!StoragePermission.isGranted() && VideoFolderStore.getCustomFolders().isEmpty()) {
                getBinding().emptyTitle.setText("暂无本地视频");
                getBinding().emptyHint.setText("可点右上角添加文件夹，\n或授予存储权限后扫描本机视频");
            } else {
                getBinding().emptyTitle.setText("暂无本地视频");
                getBinding().emptyHint.setText("可点右上角添加文件夹");
            }
        }
    }

    public void loadFolders() {
        // 自增代数：过期的加载结果不再提交到界面
        final int generation = ++loadGeneration;
        // 取消旧的加载任务
        if (loadJob != null) loadJob.cancel(null);

        // Launched in the activity's lifecycle scope, so the coroutine is also cancelled when the
        // lifecycle is destroyed.
        loadJob = CoroutineLauncher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, null,
                new MovieFoldersLoadTask(generation,this,null), 3);
    }
}
