/*
 * Shows a source's items, which are JSON objects, in a RecyclerView through ListAdapter's
 * background diffing. Rows are matched by vod_id and redrawn only when their full JSON text
 * changes. The i method appends a batch to the shown list. Clicks are reported through f with the
 * row's current adapter position. A folder item is labelled "文件夹" in place of its remark.
 */
package androidx.base;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.tvbox.osc.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A source's items (JSON objects with vod_id, vod_name, vod_pic, vod_remarks, vod_tag), one a
 * row: poster, name, and the remark when {@code showNote}; a folder says so. A posterRatio of 0
 * keeps the layout's poster size, else the poster's height is its width times it.
 */
public final class FolderBrowseAdapter extends ListAdapter<JSONObject, FolderBrowseAdapter.Holder> {
    /**
     * Items with the same vod_id are treated as one row, so duplicate ids in one list confuse the
     * diff. Any change in the JSON text, including key order, counts as new content.
     */
    private static final DiffUtil.ItemCallback<JSONObject> DIFF = new DiffUtil.ItemCallback<JSONObject>() {
        @Override
        public boolean areItemsTheSame(JSONObject a, JSONObject b) {
            return a.optString("vod_id").equals(b.optString("vod_id"));
        }

        @Override
        public boolean areContentsTheSame(JSONObject a, JSONObject b) {
            return a.toString().equals(b.toString());
        }
    };

    public ItemClickListener f;
    private final boolean showNote;
    private final float posterRatio;

    public FolderBrowseAdapter(boolean showNote, float posterRatio) {
        super(DIFF);
        this.showNote = showNote;
        this.posterRatio = posterRatio;
    }

    public static boolean isFolder(JSONObject item) {
        return "folder".equals(item.optString("vod_tag"));
    }

    public JSONObject itemAt(int position) {
        return getItem(position);
    }

    /** Adds {@code batch} after the items shown; {@code done} runs once they are in. */
    public void i(List<?> batch, Runnable done) {
        // ListAdapter skips a submitted list that is the same instance as the current one, so the
        // batch is appended to a fresh copy. done runs once the diff has been applied.
        List<JSONObject> items = new ArrayList<>(getCurrentList());
        for (Object item : batch) items.add((JSONObject) item);
        submitList(items, done);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_vod, parent, false));
        // The poster's height is scaled from the layout's width for every holder. For example, a
        // width of 200 with a ratio of 1.5 gives a height of 300.
        if (posterRatio > 0) {
            ViewGroup.LayoutParams params = holder.pic.getLayoutParams();
            params.height = Math.round(params.width * posterRatio);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because rows shift as batches arrive.
            // NO_POSITION appears while a row is being removed or before a layout pass.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && f != null) f.onItemClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JSONObject item = getItem(position);
        holder.name.setText(item.optString("vod_name"));
        // The folder label takes priority over showNote. An empty remark hides the note view
        // entirely.
        String note = isFolder(item) ? "文件夹" : showNote ? item.optString("vod_remarks") : "";
        holder.note.setText(note);
        holder.note.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        String pic = item.optString("vod_pic");
        // Clearing stops a recycled row from keeping the poster of the item it showed before.
        if (TextUtils.isEmpty(pic)) {
            Glide.with(holder.pic).clear(holder.pic);
        } else {
            Glide.with(holder.pic).load(pic).centerCrop().into(holder.pic);
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView name;
        final TextView note;

        Holder(View view) {
            super(view);
            pic = view.findViewById(R.id.iv_cover);
            name = view.findViewById(R.id.tv_name);
            note = view.findViewById(R.id.tv_info);
        }
    }
}
