/*
 * Holds the parts of layout/activity_added_site_push: the root a, the push button b, the title bar
 * e and the TV remote bar c. The remote bar is a nested binding built over the included remote_bar
 * view, so its own views are reached through c.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_added_site_push. */
public final class ActivityAddedSitePushBinding implements ViewBinding {
    public final View a;
    /** Push button. */
    public final TextView b;
    public final LayoutTvRemoteBarBinding c;
    public final TitleBar e;

    private ActivityAddedSitePushBinding(View root) {
        a = root;
        b = root.findViewById(R.id.btn_push);
        c = LayoutTvRemoteBarBinding.bind(root.findViewById(R.id.remote_bar));
        e = root.findViewById(R.id.title_bar);
    }

    public static ActivityAddedSitePushBinding inflate(LayoutInflater inflater) {
        return new ActivityAddedSitePushBinding(inflater.inflate(R.layout.activity_added_site_push, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
