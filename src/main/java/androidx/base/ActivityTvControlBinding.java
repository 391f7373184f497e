/*
 * Holds the parts of layout/activity_tv_control: the title bar, the search field and its button,
 * and the remote bar. The remote bar is wrapped as a nested LayoutTvRemoteBarBinding around the
 * included remote_bar view.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_tv_control. */
public final class ActivityTvControlBinding implements ViewBinding {
    public final View rootView;
    public final TitleBar titleBar;
    public final LayoutTvRemoteBarBinding remoteBar;
    public final EditText etSearch;
    public final View btnSearch;

    private ActivityTvControlBinding(View root) {
        rootView = root;
        titleBar = root.findViewById(R.id.title_bar);
        // bind receives the included view itself, so the remote bar's buttons are looked up inside
        // it rather than across the whole screen.
        remoteBar = LayoutTvRemoteBarBinding.bind(root.findViewById(R.id.remote_bar));
        etSearch = root.findViewById(R.id.et_search);
        btnSearch = root.findViewById(R.id.btn_search);
    }

    public static ActivityTvControlBinding inflate(LayoutInflater inflater) {
        return new ActivityTvControlBinding(inflater.inflate(R.layout.activity_tv_control, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
