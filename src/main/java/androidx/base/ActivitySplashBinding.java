/*
 * Binds layout/activity_splash to its FrameLayout root and the logo image found by id iv_logo.
 * inflate does the lookup, and the constructor only stores the two views.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/** View binding of layout/activity_splash. */
public final class ActivitySplashBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ImageView ivLogo;

    private ActivitySplashBinding(FrameLayout rootView, ImageView ivLogo) {
        this.rootView = rootView;
        this.ivLogo = ivLogo;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_splash, null, false);
        // A root of any other type throws ClassCastException at this cast.
        return new ActivitySplashBinding((FrameLayout) root, root.findViewById(R.id.iv_logo));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
