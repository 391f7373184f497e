/*
 * Holds the parts of layout/activity_danmaku_api_push: the push-all button, the empty view, the
 * RecyclerView e for the list, the title bar and the remote bar. The remote bar is wrapped as a
 * nested LayoutTvRemoteBarBinding.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_danmaku_api_push. */
public final class ActivityDanmakuApiPushBinding implements ViewBinding {
    public final View a;
    /** Push-all button. */
    public final View b;
    public final LayoutTvRemoteBarBinding c;
    /** Empty view. */
    public final View d;
    public final RecyclerView e;
    public final TitleBar f;

    private ActivityDanmakuApiPushBinding(View root) {
        a = root;
        b = root.findViewById(R.id.btn_push);
        c = LayoutTvRemoteBarBinding.bind(root.findViewById(R.id.remote_bar));
        d = root.findViewById(R.id.empty_view);
        e = root.findViewById(R.id.recycler_view);
        f = root.findViewById(R.id.title_bar);
    }

    /**
     * The root is inflated with no parent and left unattached; getRoot hands back that same view.
     */
    public static ActivityDanmakuApiPushBinding inflate(LayoutInflater inflater) {
        return new ActivityDanmakuApiPushBinding(inflater.inflate(R.layout.activity_danmaku_api_push, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
