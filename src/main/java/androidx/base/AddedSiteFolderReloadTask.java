package androidx.base;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import kotlin.coroutines.Continuation;

/**
 * Reads the added sites' folder again off the main thread and shows it; quiet (an automatic
 * reload) says nothing, else the number of sites is told.
 */
public final class AddedSiteFolderReloadTask extends IoTask<Integer> {
    public final AddedSiteActivity activity;
    public final boolean quiet;

    public AddedSiteFolderReloadTask(AddedSiteActivity activity, boolean quiet, Continuation<?> completion) {
        super(completion);
        this.activity = activity;
        this.quiet = quiet;
    }

    @Override
    protected IoTask<Integer> copy(Continuation<?> completion) {
        return new AddedSiteFolderReloadTask(activity, quiet, completion);
    }

    @Override
    protected Integer load() {
        AddedSiteStore.reload();
        return AddedSiteStore.a0().size();
    }

    @Override
    protected void apply(Integer count) {
        if (!activity.isActivityAlive()) return;
        activity.refreshGroups();
        if (!quiet) AppToasts.d("已刷新，共 " + count + " 个站点");
    }
}
