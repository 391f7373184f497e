/*
 * Builds the home screen: a row of buttons for the app screens that resolve in this install, a
 * strip of collected videos read from Hawk storage, and an inner pager of folder list pages with
 * one tab per page. The binding e exists from onCreateView to onDestroyView, and showStrip, u and
 * K return early while it is null. K rebuilds the buttons and asks each created list page to
 * rebind or relist, while u finds the shown page by the tag the pager gives its fragments.
 */
package androidx.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.glide.PosterGlide;
import com.github.tvbox.osc.ui.fragment.CollectFragment;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home page: a row of entries to the app's other screens, and the storage list pages (HomeListFragment)
 * in an inner pager.
 */
public final class HomeFragment extends Fragment {
    /**
     * Entries of the home page: label and activity class (in com.github.tvbox.osc.ui.activity). An
     * entry shows once its activity is declared in the manifest.
     */
    public static final String[][] ENTRIES = {
            {"本地影视", "MovieFoldersActivity"},
            {"站点管理", "AddedSiteActivity"},
            {"官方频道", "OfficialChannelActivity"},
            {"遥控", "TvControlActivity"},
            {"同步订阅", "TvSyncActivity"},
            {"推送站点", "AddedSitePushActivity"},
            {"推送过滤", "ContentFilterPushActivity"},
            {"推送弹幕接口", "DanmakuApiPushActivity"},
    };

    /** The binding, set while the view exists. */
    public FragmentHomeBinding e;

    /** An intent for the app's activity of that simple name, or null while it is not in the app. */
    public static Intent screen(Context context, String simpleName) {
        // The name is joined to the fixed activity package, e.g. "TvControlActivity" becomes
        // com.github.tvbox.osc.ui.activity.TvControlActivity. resolveActivity gives null when no
        // such activity is declared, and that is how screens absent from the manifest are left
        // out.
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(),
                "com.github.tvbox.osc.ui.activity." + simpleName));
        return context.getPackageManager().resolveActivity(intent, 0) != null ? intent : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        e = FragmentHomeBinding.inflate(inflater, container, false);
        addEntries();
        // pages() is read once here, and the adapter and the tabs index the same array, so tab i
        // always opens page i.
        String[][] pages = pages();
        e.g.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                return HomeListFragment.newInstance(pages[position][1], pages[position][0]);
            }

            @Override
            public int getItemCount() {
                return pages.length;
            }
        });
        // Each tab keeps its own copy of the index, and a click jumps the inner pager to that
        // page.
        for (int i = 0; i < pages.length; i++) {
            final int index = i;
            TextView tab = new TextView(requireContext());
            tab.setText(pages[i][0]);
            int pad = NumberUtils.m(8);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> e.g.setCurrentItem(index));
            e.b.addView(tab);
        }
        return e.a;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The strip is rebuilt on each resume, so changes to the collect list made on other
        // screens show up.
        showStrip();
    }

    /** The collect strip: a card per collected video, hidden while there is none. */
    public void showStrip() {
        if (e == null) return;
        // An empty list is the default, so a missing key hides the strip instead of failing.
        List<String> items = Hawk.get(CollectFragment.KEY, new ArrayList<>());
        e.c.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // The layout manager is set only once; later calls just swap in a new adapter bound to the
        // list read above.
        if (e.d.getLayoutManager() == null) {
            e.d.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        }
        e.d.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_strip_card, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String path = items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.strip_title)).setText(new File(path).getName());
                PosterGlide.into((ImageView) holder.itemView.findViewById(R.id.strip_poster), path, true);
                holder.itemView.setOnClickListener(v -> {
                    // The player is looked up at click time; when LocalPlayActivity is not
                    // declared, the tap does nothing.
                    Intent play = screen(v.getContext(), "LocalPlayActivity");
                    if (play != null) startActivity(play.putExtra("videoPath", path));
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        e = null;
    }

    /** Name and path of each list page: the storage root, then its movie and download folders. */
    public static String[][] pages() {
        // The paths come from the external storage APIs on each call, and each call builds a new
        // array.
        return new String[][]{
                {"存储", Environment.getExternalStorageDirectory().getAbsolutePath()},
                {"影视", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()},
                {"下载", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()},
        };
    }

    private void addEntries() {
        // Earlier buttons are removed first, so repeated calls from K don't add duplicates.
        e.f.removeAllViews();
        for (String[] entry : ENTRIES) {
            Intent intent = screen(requireContext(), entry[1]);
            if (intent == null) continue;
            Button button = new Button(requireContext());
            button.setText(entry[0]);
            button.setOnClickListener(v -> startActivity(intent));
            e.f.addView(button);
        }
    }

    public FragmentHomeBinding d() {
        return e;
    }

    /** The list page shown in the inner pager. */
    public Fragment u() {
        if (e == null) return null;
        RecyclerView.Adapter<?> adapter = e.g.getAdapter();
        // FragmentStateAdapter tags each page "f" plus its item id, and with its default ids that
        // equals the position, e.g. page 2 is tagged "f2". For any other adapter the position
        // itself is used. The result is null while that page has not been created.
        long itemId = adapter instanceof FragmentStateAdapter
                ? ((FragmentStateAdapter) adapter).getItemId(e.g.getCurrentItem()) : e.g.getCurrentItem();
        return getChildFragmentManager().findFragmentByTag("f" + itemId);
    }

    /** Reloads the page: the entries, and each list page (rebinding what it holds when useCache, else listing again). */
    public void K(boolean useCache, boolean toTop) {
        if (e == null) return;
        addEntries();
        // Only pages that have already built their list are touched; pages the pager has not built
        // yet start their own listing when created.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (!(f instanceof HomeListFragment) || ((HomeListFragment) f).l == null) continue;
            HomeListFragment page = (HomeListFragment) f;
            // useCache rebinds the entries the page already holds, then j picks the list or the
            // empty view; otherwise n lists the folder again in the background.
            if (useCache) {
                page.q(page.l);
                page.j();
            } else {
                page.n();
            }
            // The scroll to the top happens right away, even while a relist started just above is
            // still running.
            if (toTop) page.l.scrollToPosition(0);
        }
    }
}
