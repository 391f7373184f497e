/*
 * Keeps a list of followed shows in Hawk as "weekday|hour|title" strings and shows those of one
 * weekday, sorted by hour. Settling the weekday wheel sets weekday and calls show. The add button
 * stores a new entry from the title field and the hour wheel's selectedHour, then posts a
 * RefreshEvent so the home screen recounts its badge through countToday. The list's bottom padding
 * follows the nav bar through the b and a callbacks.
 */
package com.github.tvbox.osc.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.base.RefreshEvent;
import androidx.base.NavBarAwarePage;
import androidx.base.NumberUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.MainActivity;
import com.github.tvbox.osc.ui.widget.ChaseHourWheelView;
import com.github.tvbox.osc.ui.widget.ChaseWeekWheelView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The chase nav item's page: the shows followed, by weekday (the weekday wheel) and hour; a show is
 * added with its title and the hour chosen on the hour wheel. Kept in Hawk as "weekday|hour|title".
 */
public final class ChaseFragment extends Fragment implements NavBarAwarePage {
    /**
     * Both add and entries read this key, so every stored item must keep the three-part string
     * form.
     */
    public static final String KEY = "chase_list";

    public ChaseWeekWheelView week;
    public ChaseHourWheelView hour;
    public EditText title;
    public RecyclerView list;
    /**
     * Starts at today, so the page first opens on the current weekday.
     */
    public int weekday = today();
    /**
     * Bottom padding kept clear for the nav bar; it is set from MainActivity when the view is
     * created and later by a.
     */
    private int offset;

    /** Today as 1 (Monday) .. 7 (Sunday). */
    public static int today() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 through Saturday as 7, so Monday (2) becomes 1 and Sunday
        // (1) becomes 7.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** Shows that air today (the nav badge). */
    public static int countToday() {
        return entries(today()).size();
    }

    /** Entries of weekday, by hour. */
    public static List<String[]> entries(int weekday) {
        List<String[]> result = new ArrayList<>();
        for (String line : Hawk.get(KEY, new ArrayList<String>())) {
            // A limit of 3 keeps any '|' in the title inside the third part, so "3|20|A|B" gives
            // weekday 3, hour 20 and title "A|B". Lines with fewer parts are skipped.
            String[] parts = line.split("\\|", 3);
            if (parts.length == 3 && parts[0].equals(String.valueOf(weekday))) result.add(parts);
        }
        // Sorts by the numeric hour, so 9 comes before 20; the hour part must be an integer
        // string, which add writes.
        result.sort((a, b) -> Integer.parseInt(a[1]) - Integer.parseInt(b[1]));
        return result;
    }

    public static void add(int weekday, int hour, String title) {
        // Copied into a new list before adding, so the list Hawk returned is not changed in place;
        // duplicates are kept.
        List<String> items = new ArrayList<>(Hawk.get(KEY, new ArrayList<>()));
        items.add(weekday + "|" + hour + "|" + title);
        Hawk.put(KEY, items);
        // the home screen counts its badge again
        EventBus.getDefault().post(new RefreshEvent(21, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chase, container, false);
        week = root.findViewById(R.id.chase_week);
        hour = root.findViewById(R.id.chase_hour);
        title = root.findViewById(R.id.chase_title);
        list = root.findViewById(R.id.chase_list);
        View frame = root.findViewById(R.id.chase_week_frame);
        // the space the nav bar takes until MainActivity tells of a change
        if (getActivity() instanceof MainActivity) offset = ((MainActivity) getActivity()).computeNavSpace();
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setClipToPadding(false);
        list.setPadding(0, 0, 0, offset);
        // The wheel starts on the same day as weekday, so the wheel and the list agree before any
        // settle event.
        week.savedPosition = weekday;
        // The frame around the wheel is resized to the glow height the wheel reports.
        week.setOnGlowHeight(height -> {
            ViewGroup.LayoutParams lp = frame.getLayoutParams();
            lp.height = height;
            frame.setLayoutParams(lp);
        });
        week.setOnWeekdaySettled(day -> {
            weekday = day;
            show();
        });
        // The hour wheel starts at the current hour (0..23).
        hour.selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        root.findViewById(R.id.chase_add).setOnClickListener(v -> {
            String name = title.getText().toString().trim();
            // An empty title or a negative selectedHour adds nothing.
            if (TextUtils.isEmpty(name) || hour.selectedHour < 0) return;
            add(weekday, hour.selectedHour, name);
            title.setText("");
            show();
        });
        // Fills the list once for the starting weekday.
        show();
        return root;
    }

    /** Lists the shows of the chosen weekday. */
    public void show() {
        // Rereads Hawk and replaces the adapter each time, so a new entry or another weekday shows
        // at once.
        List<String[]> items = entries(weekday);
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
                // Rows read "HH:00  title"; for example, hour 8 with title "News" gives "08:00
                // News".
                String[] item = items.get(position);
                ((TextView) holder.itemView).setText(String.format(Locale.ROOT, "%02d:00  %s", Integer.parseInt(item[1]), item[2]));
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
        // offset. The null check covers calls made before onCreateView.
        if (list != null) list.setPadding(0, 0, 0, hidden ? 0 : offset);
    }

    @Override
    public void a(int offset) {
        // Saves the new offset so later b calls restore it, and applies it now if the list exists.
        this.offset = offset;
        if (list != null) list.setPadding(0, 0, 0, offset);
    }
}
