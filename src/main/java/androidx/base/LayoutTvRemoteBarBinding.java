package androidx.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/**
 * View binding of layout/layout_tv_remote_bar, the remote pages' connection bar. b..e are the
 * same views under the names the pages' short-named bindings use.
 */
public final class LayoutTvRemoteBarBinding implements ViewBinding {
    public final LinearLayout a;
    public final TextView tvAddress, tvStatus, tvScan, tvConnect;
    public final TextView b, c, d, e;

    private LayoutTvRemoteBarBinding(View root) {
        a = (LinearLayout) root;
        b = tvAddress = root.findViewById(R.id.tv_address);
        c = tvStatus = root.findViewById(R.id.tv_status);
        d = tvScan = root.findViewById(R.id.tv_scan);
        e = tvConnect = root.findViewById(R.id.tv_connect);
    }

    public static LayoutTvRemoteBarBinding bind(View root) {
        return new LayoutTvRemoteBarBinding(root);
    }

    @Override
    public View getRoot() {
        return a;
    }
}
