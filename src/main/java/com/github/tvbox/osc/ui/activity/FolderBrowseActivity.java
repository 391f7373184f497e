/*
 * Browses one folder of a source page by page. init resolves the source from the intent, puts the
 * starting folder into pageQueue and calls loadNextPage, which asks SourceViewModel for one page
 * of the folder that pageQueue.d() returns. listResult is observed through KindFunction kind 7.
 * onBatchLoaded feeds items from pendingItems to the adapter in batches of up to six. It drops
 * callbacks whose refresh count or request id no longer match, so work from an older load is
 * ignored. fetching keeps requests from overlapping, and resetState cancels requests and bumps
 * refreshCount.
 */
package com.github.tvbox.osc.ui.activity;

import android.text.TextUtils;

import androidx.base.FunctionObserver;
import androidx.base.PostedViewRunnable;
import androidx.base.PageDeque;
import androidx.base.KindFunction;
import androidx.base.FolderBrowseAdapter;
import androidx.base.AppToasts;
import androidx.base.ItemClickDispatcher;
import androidx.base.ActivityFolderBrowseBinding;
import androidx.base.ApiConfig;
import androidx.base.FolderPaging;
import androidx.base.ScreenSignalRunnable;
import androidx.base.FolderBatchLoadedTask;
import androidx.base.BrowsedFolder;
import androidx.base.FolderBackCallback;
import androidx.base.FolderLoadMoreListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseVbActivity;
import com.github.tvbox.osc.bean.MovieSort;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.glide.GlideScrollPauser;
import com.github.tvbox.osc.viewmodel.SourceViewModel;
import com.hjq.bar.TitleBar;

import java.util.ArrayList;

public final class FolderBrowseActivity extends BaseVbActivity<ActivityFolderBrowseBinding> {

    public final FolderBrowseAdapter adapter = new FolderBrowseAdapter(true, 0.0f);
    public SourceViewModel sourceViewModel;
    public SourceBean sourceBean;
    public String sourceKey;
    /**
     * Set when loadNextPage issues a request; while true, loadNextPage, onRetry and checkLoadMore
     * do nothing.
     */
    public boolean fetching;
    public int currentRequestId;
    public int refreshCount;
    public final PageDeque pageQueue = new PageDeque();
    /**
     * Holds the currentRequestId of the last request issued, or -1 after resetState.
     */
    public int loadedPage = -1;
    /**
     * Items waiting to be handed to the adapter; onBatchLoaded removes them from the front.
     */
    public final ArrayList pendingItems = new ArrayList<>();
    public boolean loading;

    @Override
    public boolean shouldShowHint() {
        return true;
    }

    @Override
    public void onRetry() {
        // A retry is ignored while a request is still running.
        if (!fetching) {
            loadNextPage();
        }
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void init() {
        String key = getIntent().getStringExtra("sourceKey");
        sourceKey = key != null ? key : "";
        String folderId = getIntent().getStringExtra("id");
        if (folderId == null) folderId = "";
        String folderTitle = getIntent().getStringExtra("title");
        if (folderTitle == null) folderTitle = "";

        // An empty key skips the lookup; a missing source or an empty folder id shows a toast and
        // finishes, and the return skips all later setup.
        sourceBean = sourceKey.length() == 0 ? null : ApiConfig.q().t(sourceKey);
        if (sourceBean == null || folderId.length() == 0) {
            AppToasts.d("源信息缺失，无法打开文件夹");
            finish();
            return;
        }

        getBinding().b.setHasFixedSize(true);
        getBinding().b.setAdapter(adapter);
        // With no item animator, rows appended in batches are not animated.
        getBinding().b.setItemAnimator(null);
        GlideScrollPauser.attach(getBinding().b, new ScreenSignalRunnable(this, 2));
        getBinding().b.addOnScrollListener(new FolderLoadMoreListener(this));
        adapter.f = new ItemClickDispatcher(this, 26);
        setLoadStateView(getBinding().b);

        sourceViewModel = new ViewModelProvider(this).get(SourceViewModel.class);
        sourceViewModel.listResult.observe(this, new FunctionObserver(0, new KindFunction(this, 7)));

        getOnBackPressedDispatcher().addCallback(this, new FolderBackCallback(this));

        // The BrowsedFolder carries the id, title and paging state that loadNextPage and
        // checkLoadMore read back.
        pageQueue.addLast(new BrowsedFolder(folderId, folderTitle));
        getBinding().c.d.setText(folderTitle);
        loadNextPage();
    }

    public void onBatchLoaded(int reqId, int myRefresh, BrowsedFolder page) {
        // resetState increments refreshCount, so a batch callback created before a reset carries
        // the old value and stops here; the page must also still be pageQueue.d().
        if (myRefresh != refreshCount || reqId != currentRequestId) {
            return;
        }
        if (page != pageQueue.d() || isFinishing() || isDestroyed()) {
            return;
        }
        ArrayList queue = pendingItems;
        // With nothing left, loading ends; notifyNoMore is called only when FolderPaging.e rejects
        // the page's current and max numbers.
        if (queue.isEmpty()) {
            loading = false;
            if (!FolderPaging.e(page.c, page.d)) {
                notifyNoMore();
            }
            return;
        }
        // Hand pending items to the adapter in small batches
        int take = Math.min(Math.max(6, 2), queue.size());
        ArrayList batch = new ArrayList<>(queue.subList(0, take));
        // The batch is copied first because subList is a view; clearing the view then removes
        // those items from pendingItems.
        queue.subList(0, take).clear();
        // The task carries the same refresh count, request id and page that the guards above
        // check.
        adapter.i(batch, new FolderBatchLoadedTask(myRefresh, this, reqId, page));
    }

    public void loadNextPage() {
        BrowsedFolder page = (BrowsedFolder) pageQueue.d();
        if (page == null) {
            return;
        }
        SourceBean bean = sourceBean;
        if (bean != null && !fetching) {
            // Type 3 sources may have no api; any other type with an empty api shows the empty
            // state and sends no request.
            if (bean.getType() != 3 && TextUtils.isEmpty(bean.getApi())) {
                AppToasts.d("数据源未就绪");
                showEmpty();
                return;
            }
            fetching = true;
            // Records which request id this fetch belongs to.
            loadedPage = currentRequestId;
            // The full loading view is shown only for the first page.
            if (page.c == 1) {
                showLoading();
            }
            // Folder fields a and b build the sort data, and c is the page number requested.
            sourceViewModel.getList(bean, new MovieSort.SortData(page.a, page.b), page.c);
        }
    }

    public void checkLoadMore() {
        if (fetching) {
            return;
        }
        BrowsedFolder progress = (BrowsedFolder) pageQueue.d();
        if (progress == null || adapter.getItemCount() == 0) {
            return;
        }
        int page = progress.c;
        int maxPage = progress.d;
        // Paging stops past page 200, or past a known maximum; a maxPage of 0 counts as unknown.
        // For example, c=5 with d=4 stops here.
        if (page > 200) {
            return;
        }
        if (maxPage > 0 && page > maxPage) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = getBinding().b.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager == null) {
            return;
        }
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
        if (lastVisible < 0) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // More is loaded when the last visible row is within FolderPaging.d(1) of the end, or when
        // the list cannot scroll down any further.
        boolean atBottom = lastVisible + FolderPaging.d(1) >= itemCount
                || !getBinding().b.canScrollVertically(1);
        if (atBottom) {
            loadNextPage();
        }
    }

    public void resetState() {
        if (sourceViewModel != null) {
            sourceViewModel.cancelRequests();
        }
        loadedPage = -1;
        fetching = false;
        // The new count invalidates any batch callback still pending from before.
        refreshCount++;
        pendingItems.clear();
        loading = false;
    }

    public void notifyNoMore() {
        getBinding().b.post(new PostedViewRunnable(this, 4));
    }

    public static void finishLoading(BrowsedFolder progress, boolean showNoMore) {
        // The maximum becomes one less than the current page, floored at 0. c=3 gives d=2, which
        // trips checkLoadMore's page > maxPage test. c=1 gives 0, which that test treats as
        // unknown.
        progress.d = Math.max(0, progress.c - 1);
        progress.e = false;
        if (showNoMore) {
            AppToasts.c(R.string.list_no_more);
        }
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled and pending batches invalidated before the activity tears down.
        resetState();
        super.onDestroy();
    }
}
