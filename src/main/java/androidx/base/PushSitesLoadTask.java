package androidx.base;

import com.github.tvbox.osc.ui.activity.AddedSitePushActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Reads the added sites off the main thread and shows how many can be pushed, unless a newer
 * read (request) started meanwhile; sites gone from the folder are forgotten as pushed.
 */
public final class PushSitesLoadTask extends IoTask<List<AddedSite>> {
    public final int request;
    public final AddedSitePushActivity activity;

    public PushSitesLoadTask(int request, AddedSitePushActivity activity, Continuation<?> completion) {
        super(completion);
        this.request = request;
        this.activity = activity;
    }

    @Override
    protected IoTask<List<AddedSite>> copy(Continuation<?> completion) {
        return new PushSitesLoadTask(request, activity, completion);
    }

    @Override
    protected List<AddedSite> load() {
        AddedSiteStore.reload();
        return AddedSiteStore.a0();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void apply(List<AddedSite> sites) {
        if (request != activity.requestId) return;
        List<String> paths = new ArrayList<>();
        for (AddedSite site : sites) paths.add(site.c);
        activity.handledUrls.retainAll(paths);
        ActivityAddedSitePushBinding binding = activity.getBinding();
        binding.b.setText(sites.isEmpty() ? "还没有添加站点" : "选择站点推送到电视（共 " + sites.size() + " 个）");
        binding.b.setEnabled(!sites.isEmpty());
    }
}
