package androidx.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.MainActivity;
import com.github.tvbox.osc.bean.MovieSort;
import com.github.tvbox.osc.callback.EmptyCallback;
import com.github.tvbox.osc.callback.LoadingCallback;
import com.github.tvbox.osc.ui.fragment.CollectFragment;
import com.github.tvbox.osc.ui.widget.HomeSectionRecyclerView;
import com.github.tvbox.osc.ui.widget.HomeSwipeRefreshLayout;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * A list page of the home screen: the folders and videos of one storage folder (k.id). Opening a
 * folder saves the shown list on M and shows the folder's; the back key (MainActivity) restores it.
 */
public final class HomeListFragment extends Fragment implements NavBarAwarePage {
    private static final String[] VIDEO_EXT = {".mp4", ".mkv", ".avi", ".mov", ".flv", ".ts", ".m3u8", ".webm", ".rmvb", ".wmv"};

    public final Stack<HomeListState> M = new Stack<>();
    /** A listing is loading. */
    public boolean B;
    /** The listing of the shown folder is complete. */
    public boolean K;
    /** Load generation: a listing that ends after D moved on is dropped. */
    public int D;
    public MovieSort.SortData k;
    public RecyclerView l;
    /** Shown folder, its entries, entries shown so far, whether more follow, its title, first visible row. */
    public File o;
    public List<File> u = new ArrayList<>();
    public int v;
    public boolean w;
    public String z;
    public int A;
    /** Scroll travelled on the shown list. */
    public int x;
    public int y;
    public View j;
    public LoadService i;

    public TextView title;
    public HomeSwipeRefreshLayout refresh;
    public int navOffset;
    public boolean navHidden;

    public static HomeListFragment newInstance(String path, String name) {
        HomeListFragment page = new HomeListFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", name);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_list, container, false);
        title = root.findViewById(R.id.home_list_title);
        refresh = root.findViewById(R.id.home_refresh);
        refresh.setOnChildScrollUpCallback((parent, child) -> l != null && l.canScrollVertically(-1));
        refresh.setOnRefreshListener(this::n);
        // the space the nav bar takes until MainActivity tells of a change
        if (getActivity() instanceof MainActivity) navOffset = ((MainActivity) getActivity()).computeNavSpace();
        k = new MovieSort.SortData(requireArguments().getString("path"), requireArguments().getString("name"));
        o = new File(k.id);
        z = k.name;
        ViewGroup frame = root.findViewById(R.id.home_list_frame);
        show(frame);
        return root;
    }

    /** Puts a new list for the folder o into parent and loads it. */
    private void show(ViewGroup parent) {
        l = new HomeSectionRecyclerView(requireContext());
        parent.addView(l, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        j = l;
        i = LoadSir.getDefault().register(l, new HomeListReloadListener(this));
        q(l);
        L(l);
        l();
        n();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list filled while the page was off screen can keep a layout that is never done: when the
        // pager takes the page off, the refresh layout asks for a layout in mid-pass, and the
        // framework clears that request from it upward only. Ask again once the page is shown.
        if (refresh != null) refresh.requestLayout();
    }

    /** Opens folder dir: the shown list is kept on M until the back key returns to it. */
    public void open(File dir) {
        u();
        LinearLayoutManager lm = (LinearLayoutManager) l.getLayoutManager();
        M.push(new HomeListState(k.id, k.flag, l, o, u, v, w, z, lm != null ? lm.findFirstVisibleItemPosition() : 0));
        ViewGroup parent = (ViewGroup) l.getParent();
        parent.removeView(l);
        k.id = dir.getAbsolutePath();
        k.flag = "folder";
        o = dir;
        z = dir.getName();
        u = new ArrayList<>();
        v = 0;
        A = 0;
        x = 0;
        y = 0;
        show(parent);
    }

    /** Lists the folder o again, off the main thread. */
    public void n() {
        final int generation = ++D;
        final File dir = o;
        B = true;
        K = false;
        if (i != null) i.showCallback(LoadingCallback.class);
        AppExecutors.b.execute(() -> {
            List<File> found = list(dir);
            if (l != null) l.post(() -> {
                if (generation != D) return;
                B = false;
                K = true;
                u = found;
                v = found.size();
                w = false;
                if (refresh != null) refresh.setRefreshing(false);
                q(l);
                j();
            });
        });
    }

    /** Folders first, then video files, each by name; hidden entries left out. */
    public static List<File> list(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        List<File> result = new ArrayList<>();
        if (files == null) return result;
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory() || isVideo(f.getName())) result.add(f);
        }
        return result;
    }

    public static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXT) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    /** Stops the shown list's scrolling and the refresh indicator. */
    public void u() {
        if (l != null) l.stopScroll();
        if (refresh != null) refresh.setRefreshing(false);
    }

    /** Takes the state view off before the list is swapped. */
    public void t() {
        if (i != null) i.showSuccess();
    }

    /** Shows the list, or the empty view when the folder has nothing to show. */
    public void j() {
        if (i == null) return;
        if (u == null || u.isEmpty()) {
            i.showCallback(EmptyCallback.class);
        } else {
            i.showSuccess();
        }
    }

    /** Binds the entries u to list view. */
    public void q(View view) {
        RecyclerView list = (RecyclerView) view;
        if (list.getLayoutManager() == null) list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setClipToPadding(false);
        list.setAdapter(new Adapter(new ArrayList<>(u)));
    }

    /** Scrolls the shown list back to its saved first row. */
    public void r() {
        if (l != null && A > 0) l.scrollToPosition(A);
    }

    /** Keeps view clear of the floating nav bar, and counts its scrolling. */
    public void L(View view) {
        view.setPadding(0, 0, 0, navHidden ? 0 : navOffset);
        ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                x += dx;
                y += dy;
            }
        });
    }

    /** Shows the folder's title. */
    public void l() {
        if (title != null) title.setText(z);
    }

    @Override
    public void b(boolean hidden, boolean animate) {
        navHidden = hidden;
        if (l != null) L2();
    }

    @Override
    public void a(int offset) {
        navOffset = offset;
        if (l != null) L2();
    }

    private void L2() {
        l.setPadding(0, 0, 0, navHidden ? 0 : navOffset);
    }

    public void openFile(File file) {
        if (file.isDirectory()) {
            open(file);
            return;
        }
        Intent intent = HomeFragment.screen(requireContext(), "LocalPlayActivity");
        if (intent == null) return;
        intent.putExtra("videoPath", file.getAbsolutePath());
        intent.putExtra("bucketDisplayName", file.getParentFile().getName());
        startActivity(intent);
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<File> items;

        Adapter(List<File> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int pad = NumberUtils.m(12);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            File file = items.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
            row.setOnClickListener(v -> openFile(file));
            // a long press on a video collects it (the collect page), or takes it out again
            row.setOnLongClickListener(v -> {
                if (file.isDirectory()) return false;
                CollectFragment.toggle(file.getAbsolutePath());
                if (getParentFragment() instanceof HomeFragment) ((HomeFragment) getParentFragment()).showStrip();
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
