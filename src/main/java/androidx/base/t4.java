package androidx.base;

import com.github.tvbox.osc.ui.activity.AddedSitePushActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Reads the added sites off the main thread and shows how many can be pushed, unless a newer
 * read (request) started meanwhile; sites gone from the folder are forgotten as pushed.
 */
public final class t4 extends IoTask<List<q5>> {
    public final int request;
    public final AddedSitePushActivity activity;

    public t4(int request, AddedSitePushActivity activity, Continuation<?> completion) {
        super(completion);
        this.request = request;
        this.activity = activity;
    }

    @Override
    protected IoTask<List<q5>> copy(Continuation<?> completion) {
        return new t4(request, activity, completion);
    }

    @Override
    protected List<q5> load() {
        c6.reload();
        return c6.a0();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void apply(List<q5> sites) {
        if (request != activity.requestId) return;
        List<String> paths = new ArrayList<>();
        for (q5 site : sites) paths.add(site.c);
        activity.handledUrls.retainAll(paths);
        k2 binding = (k2) activity.getBinding();
        binding.b.setText(sites.isEmpty() ? "还没有添加站点" : "选择站点推送到电视（共 " + sites.size() + " 个）");
        binding.b.setEnabled(!sites.isEmpty());
    }
}
