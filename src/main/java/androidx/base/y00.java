package androidx.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/** View binding of dialog_update_prompt: close button, QR image and message. */
public final class y00 implements ViewBinding {
    public final View a;
    public final View b;
    public final ImageView c;
    public final TextView d;

    public y00(View a, View b, ImageView c, TextView d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public static y00 bind(View root) {
        return new y00(root, root.findViewById(R.id.update_prompt_close), root.findViewById(R.id.update_prompt_qr),
                root.findViewById(R.id.update_prompt_message));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
