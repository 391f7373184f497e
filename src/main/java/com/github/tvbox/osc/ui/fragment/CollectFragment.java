/*
 * Keeps collected video paths in Hawk, newest first, and lists them by file name. A tap opens the
 * intent HomeFragment.screen gives for "LocalPlayActivity", with the path as "videoPath". toggle
 * adds or removes a path, and the page rereads the list on each onResume, so changes made
 * elsewhere show when it comes back. The list's bottom padding follows the nav bar through b and
 * a.
 */
package com.github.tvbox.osc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.base.NavBarAwarePage;
import androidx.base.NumberUtils;
import androidx.base.HomeFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.MainActivity;
import com.github.tvbox.osc.ui.widget.HomeSectionRecyclerView;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The collect nav item's page: the videos collected from the home lists (a long press there), newest first. */
public final class CollectFragment extends Fragment implements NavBarAwarePage {
    /**
     * Hawk key of the List<String> of collected paths.
     */
    public static final String KEY = "collect_list";

    public RecyclerView list;
    public TextView empty;
    private int offset;

    /** Adds path to the collection, or takes it out if it is there; returns whether it is in now. */
    public static boolean toggle(String path) {
        List<String> items = new ArrayList<>(Hawk.get(KEY, new ArrayList<>()));
        // remove returns true when the path was there, so one call both tests and removes. A path
        // not there is put at index 0 so the newest comes first: ["a","b"] toggled with "b"
        // becomes ["a"] and returns false, and toggled with "c" becomes ["c","a","b"] and returns
        // true.
        boolean added = !items.remove(path);
        if (added) items.add(0, path);
        Hawk.put(KEY, items);
        return added;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_collect, container, false);
        list = root.findViewById(R.id.collect_list);
        empty = root.findViewById(R.id.collect_empty);
        // the space the nav bar takes until MainActivity tells of a change
        if (getActivity() instanceof MainActivity) offset = ((MainActivity) getActivity()).computeNavSpace();
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setClipToPadding(false);
        // Padding with clipToPadding off lets rows scroll under the nav bar while the last row can
        // still be scrolled clear of it.
        list.setPadding(0, 0, 0, offset);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so the list and the empty message reflect toggles made while
        // the page was away.
        List<String> items = Hawk.get(KEY, new ArrayList<>());
        // The empty message shows only when no path is saved.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                int pad = NumberUtils.m(12);
                row.setPadding(pad, pad, pad, pad);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String path = items.get(position);
                TextView row = (TextView) holder.itemView;
                // Only the file name is shown; the full path is kept for playback.
                row.setText(new File(path).getName());
                row.setOnClickListener(v -> {
                    Intent play = HomeFragment.screen(v.getContext(), "LocalPlayActivity");
                    // A null intent from screen opens nothing.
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
    public void b(boolean hidden, boolean animate) {
        // With hidden true the bottom padding drops to 0, otherwise it returns to the saved
        // offset; the null check covers calls made before onCreateView.
        if (list != null) list.setPadding(0, 0, 0, hidden ? 0 : offset);
    }

    @Override
    public void a(int offset) {
        // Saves the offset for later b calls and applies it now if the list exists.
        this.offset = offset;
        if (list != null) list.setPadding(0, 0, 0, offset);
    }
}
