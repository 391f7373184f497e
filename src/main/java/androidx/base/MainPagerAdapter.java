/*
 * Maps the four bottom-nav item ids to pager positions and builds each page's fragment. IDS fixes
 * both the page count and the order, so IDS, indexOf and the cases in createFragment must change
 * together.
 */
package androidx.base;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.MainActivity;
import com.github.tvbox.osc.ui.fragment.ChaseFragment;
import com.github.tvbox.osc.ui.fragment.CollectFragment;
import com.github.tvbox.osc.ui.fragment.LiveFragment;

/** MainActivity's pages, one per nav item in menu order: home, chase, collect, live. */
public final class MainPagerAdapter extends FragmentStateAdapter {
    public static final int[] IDS = {R.id.navigation_home, R.id.navigation_chase, R.id.navigation_collect, R.id.navigation_live};

    public MainPagerAdapter(MainActivity activity) {
        super(activity);
    }

    public static int indexOf(int itemId) {
        for (int i = 0; i < IDS.length; i++) {
            // A linear search over the ids; an id not in IDS returns -1, which MainNavListener
            // treats as not handled.
            if (IDS[i] == itemId) return i;
        }
        return -1;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new ChaseFragment();
            case 2:
                return new CollectFragment();
            case 3:
                return new LiveFragment();
            // Position 0, and any position outside 1 to 3, gets the home page.
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getItemCount() {
        return IDS.length;
    }
}
