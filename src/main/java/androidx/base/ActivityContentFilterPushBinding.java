/*
 * Holds the parts of layout/activity_content_filter_push, each found by id once: the push,
 * check-all and uncheck-all buttons, the remote bar as its own nested binding, the title bar, the
 * empty hint and the LinearLayout h that the filter rows go into.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_content_filter_push. */
public final class ActivityContentFilterPushBinding implements ViewBinding {
    public final View a;
    /** Push, check-all and uncheck-all buttons. */
    public final View b, c, d;
    public final LayoutTvRemoteBarBinding e;
    public final TitleBar f;
    /** Hint when there are no filter words. */
    public final TextView g;
    /** The filter rows. */
    public final LinearLayout h;

    private ActivityContentFilterPushBinding(View root) {
        a = root;
        b = root.findViewById(R.id.btn_push);
        c = root.findViewById(R.id.btn_check_all);
        d = root.findViewById(R.id.btn_check_none);
        // The included remote_bar view is handed to LayoutTvRemoteBarBinding.bind, so its buttons
        // are reached through e rather than looked up here.
        e = LayoutTvRemoteBarBinding.bind(root.findViewById(R.id.remote_bar));
        f = root.findViewById(R.id.title_bar);
        g = root.findViewById(R.id.empty_view);
        h = root.findViewById(R.id.filter_list);
    }

    public static ActivityContentFilterPushBinding inflate(LayoutInflater inflater) {
        return new ActivityContentFilterPushBinding(inflater.inflate(R.layout.activity_content_filter_push, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
