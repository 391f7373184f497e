/*
 * Wraps the inflated fragment_home layout and holds its views as fields. a is the root, b the tab
 * row, f the entry row, g the pager, c the collect strip and d its list. inflate looks each view
 * up by id once, so later access needs no search, and a missing id leaves its field null.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.github.tvbox.osc.R;

/** View binding of fragment_home: the entry row f, the tab row b and the pager g of the list pages. */
public final class FragmentHomeBinding implements ViewBinding {
    public final LinearLayout a;
    public final LinearLayout b;
    public final LinearLayout f;
    public final ViewPager2 g;
    /** The collect strip and its list. */
    public final View c;
    public final RecyclerView d;

    public FragmentHomeBinding(LinearLayout a, LinearLayout b, LinearLayout f, ViewPager2 g, View c, RecyclerView d) {
        this.a = a;
        this.b = b;
        this.f = f;
        this.g = g;
        this.c = c;
        this.d = d;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.fragment_home, parent, attach);
        // The cast requires the view returned by inflate to be a LinearLayout.
        return new FragmentHomeBinding((LinearLayout) root, root.findViewById(R.id.home_tabs), root.findViewById(R.id.home_entries),
                root.findViewById(R.id.home_pager), root.findViewById(R.id.home_strip), root.findViewById(R.id.rvSection));
    }

    @Override
    public LinearLayout getRoot() {
        return a;
    }
}
