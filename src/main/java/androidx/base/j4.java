package androidx.base;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import kotlin.coroutines.Continuation;

/**
 * Reads the added sites' folder again off the main thread and shows it; quiet (an automatic
 * reload) says nothing, else the number of sites is told.
 */
public final class j4 extends IoTask<Integer> {
    public final AddedSiteActivity activity;
    public final boolean quiet;

    public j4(AddedSiteActivity activity, boolean quiet, Continuation<?> completion) {
        super(completion);
        this.activity = activity;
        this.quiet = quiet;
    }

    @Override
    protected IoTask<Integer> copy(Continuation<?> completion) {
        return new j4(activity, quiet, completion);
    }

    @Override
    protected Integer load() {
        c6.reload();
        return c6.a0().size();
    }

    @Override
    protected void apply(Integer count) {
        if (!activity.isActivityAlive()) return;
        activity.refreshGroups();
        if (!quiet) k52.d("已刷新，共 " + count + " 个站点");
    }
}
