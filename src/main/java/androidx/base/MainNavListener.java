/*
 * Keeps MainActivity's bottom navigation above the system navigation bar, and turns a nav item
 * selection into a page change on the pager (binding field d).
 */
package androidx.base;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.github.tvbox.osc.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

/** MainActivity's window insets (the bar's lift above the system nav bar) and nav item selection (its page). */
public final class MainNavListener implements OnApplyWindowInsetsListener, NavigationBarView.OnItemSelectedListener {
    public final MainActivity a;

    public MainNavListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // The layout is redone only when the inset height changes, so repeated dispatches with the
        // same value do no work.
        if (bottom != a.extraBottomOffset) {
            a.extraBottomOffset = bottom;
            a.updateNavLayout();
        }
        return insets;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int index = MainPagerAdapter.indexOf(item.getItemId());
        // Returning false for an id not in the pager leaves the bar's selection unchanged.
        if (index < 0) return false;
        if (a.getBinding().d.getCurrentItem() != index) a.getBinding().d.setCurrentItem(index, false);
        return true;
    }
}
