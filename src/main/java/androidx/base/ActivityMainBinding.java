/*
 * Holds the main screen's FrameLayout root, the bottom navigation view b, the GlassNavBar c and
 * the ViewPager2 d.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.widget.GlassNavBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** View binding of activity_main: the root, the bottom nav, the floating bar around it and the page pager. */
public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout a;
    public final BottomNavigationView b;
    public final GlassNavBar c;
    public final ViewPager2 d;

    /**
     * Stores the four views as given; inflate passes the root cast to FrameLayout and the three
     * views found by main_nav, main_nav_bar and main_pager.
     */
    public ActivityMainBinding(FrameLayout a, BottomNavigationView b, GlassNavBar c, ViewPager2 d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((FrameLayout) root, root.findViewById(R.id.main_nav), root.findViewById(R.id.main_nav_bar),
                root.findViewById(R.id.main_pager));
    }

    /**
     * Returns FrameLayout rather than View, which ViewBinding allows as a covariant return.
     */
    @Override
    public FrameLayout getRoot() {
        return a;
    }
}
