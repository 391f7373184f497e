/*
 * A RecyclerView adapter that keeps its own list of channels in items. submitList replaces them
 * all, and i moves the highlight by rebinding just the old and new rows. Each bind works out the
 * channel's favourite key, sets the row's selected state and colour, and installs click listeners.
 * These listeners look up the holder's position when clicked.
 */
package androidx.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LiveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The live screen's channel list for the group named m: number and name of each channel, the
 * playing one ({@link #i}) marked, favourites starred. f hears a click (or the OK key on a
 * channel), g a long click.
 */
public final class LiveChannelAdapter extends RecyclerView.Adapter<LiveChannelAdapter.Holder> {
    public final ArrayList<LiveChannelItem> items = new ArrayList<>();
    public ItemClickListener f;
    public ItemLongClickListener g;
    public String m = "";
    /**
     * -1 means no row is marked; the value is an adapter position, not a channel number.
     */
    public int selected = -1;

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView num;
        final TextView name;

        Holder(View view) {
            super(view);
            num = view.findViewById(R.id.tvChannelNum);
            name = view.findViewById(R.id.tvChannelName);
        }
    }

    /** Shows list, then runs done (may be null). */
    public void submitList(List<LiveChannelItem> list, Runnable done) {
        items.clear();
        // A null list leaves the adapter empty; the given list's elements are added to items.
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
        // done runs right after notifyDataSetChanged, in the same call, before the rows are laid
        // out again.
        if (done != null) done.run();
    }

    public void i(int position) {
        int old = selected;
        selected = position;
        // Positions outside items, including -1, are skipped, so i(-1) clears the mark; for
        // example, with selected 3, calling i(5) rebinds rows 3 and 5.
        if (old >= 0 && old < items.size()) notifyItemChanged(old);
        if (position >= 0 && position < items.size()) notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LiveChannelItem item = items.get(position);
        Set<String> favourites = LiveFavorites.e();
        Context context = holder.itemView.getContext();
        // Outside LiveActivity, the adapter's group name m is used; inside it, ownGroup picks the
        // group from the activity's groups for this channel.
        String group = context instanceof LiveActivity ? LiveFavorites.ownGroup(((LiveActivity) context).groups, m, item) : m;
        // The favourite key pairs that group with the channel name, so the same name in another
        // group is not starred.
        boolean fav = favourites.contains(LiveFavorites.W(group, item.getChannelName()));
        holder.num.setText(String.valueOf(item.getChannelNum()));
        holder.name.setText(fav ? "★ " + item.getChannelName() : item.getChannelName());
        holder.itemView.setSelected(position == selected);
        // The playing row's name is amber (0xFFFFC107) and all others white, alongside the
        // selected state set above.
        holder.name.setTextColor(position == selected ? 0xFFFFC107 : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is clicked, since rows can move after binding;
            // NO_POSITION, or no listener, drops the click.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && f != null) f.onItemClick(this, v, pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // The long click counts as used only when g is set and returns true.
            return pos != RecyclerView.NO_POSITION && g != null && g.onItemLongClick(this, v, pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
