/*
 * Holds the parts of layout/activity_official_channel: the QR code image, the link text and the
 * copy and open buttons under a LinearLayout root, each found once by id in the constructor.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/** View binding of layout/activity_official_channel. */
public final class ActivityOfficialChannelBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView ivQrCode;
    public final TextView tvLink;
    public final View btnCopy;
    public final View btnOpen;

    private ActivityOfficialChannelBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivQrCode = rootView.findViewById(R.id.iv_qr_code);
        tvLink = rootView.findViewById(R.id.tv_link);
        btnCopy = rootView.findViewById(R.id.btn_copy);
        btnOpen = rootView.findViewById(R.id.btn_open);
    }

    public static ActivityOfficialChannelBinding inflate(LayoutInflater inflater) {
        // Passing null as parent leaves the root without parent layout params, and the cast
        // requires a LinearLayout root.
        return new ActivityOfficialChannelBinding((LinearLayout) inflater.inflate(R.layout.activity_official_channel, null, false));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
