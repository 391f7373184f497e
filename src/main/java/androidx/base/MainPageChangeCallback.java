package androidx.base;

import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.github.tvbox.osc.ui.activity.MainActivity;

/** Keeps MainActivity's nav bar on the page shown, and the bar's backdrop on that page. */
public final class MainPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final MainActivity a;

    public MainPageChangeCallback(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onPageSelected(int position) {
        a.lastSelectedIndex = position;
        MenuItem item = a.getBinding().b.getMenu().findItem(MainPagerAdapter.IDS[position]);
        if (item != null && !item.isChecked()) item.setChecked(true);
        a.getBinding().d.post(a::updateNavAnchor);
    }
}
