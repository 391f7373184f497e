/*
 * Binds layout/activity_local_play to its FrameLayout root and to the MyVideoView found by id
 * mVideoView. Both inflate variants end in bind, which does the lookup.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.MyVideoView;

/** Binding of activity_local_play: a (root), b the video view. */
public final class ActivityLocalPlayBinding implements ViewBinding {
    public final FrameLayout a;
    public final MyVideoView b;

    private ActivityLocalPlayBinding(FrameLayout a, MyVideoView b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public View getRoot() {
        return a;
    }

    public static ActivityLocalPlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach false, then adds the root by hand only when attach is set. A true
     * attach therefore needs a non-null parent or addView throws, and the parent still supplies
     * the layout params.
     */
    public static ActivityLocalPlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.activity_local_play, parent, false);
        if (attach) parent.addView(root);
        return bind(root);
    }

    public static ActivityLocalPlayBinding bind(View root) {
        return new ActivityLocalPlayBinding((FrameLayout) root, root.findViewById(R.id.mVideoView));
    }
}
