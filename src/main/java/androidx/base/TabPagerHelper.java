package androidx.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/** Tabs over a ViewPager2: the group of pages shown and the adapter set for it. */
public class TabPagerHelper {
    public final ViewPager2 viewPager;
    public PageGroup activeGroup;
    public RecyclerView.Adapter<?> pagerAdapter;

    public TabPagerHelper(ViewPager2 viewPager) {
        this.viewPager = viewPager;
    }
}
