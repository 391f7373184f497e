/*
 * Binds a folder's VideoInfo items to item_video rows through a ListAdapter that diffs by the
 * activity's video key. The checked state lives on the VideoInfo objects themselves, and listeners
 * change it in place. Because of that, they must call notifyItemChanged or notifyDataSetChanged
 * themselves and then call i(), which recounts the checked items and reports the total to the
 * select-count listener. The field m only takes effect when a row is bound, and it decides whether
 * the check box is shown.
 */
package androidx.base;

import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.ui.activity.VideoListActivity;

import java.util.List;

/** A folder's videos (VideoListActivity): cover, name, size and date, and a check box in multi-select mode ({@code m}). */
public final class VideoListAdapter extends ListAdapter<VideoInfo, VideoListAdapter.Holder> {
    public static final DiffUtil.ItemCallback<VideoInfo> o = new DiffUtil.ItemCallback<VideoInfo>() {
        @Override
        public boolean areItemsTheSame(VideoInfo a, VideoInfo b) {
            // Rows are matched by VideoListActivity.videoKey, and equals is called on its result,
            // so it must not be null.
            return VideoListActivity.videoKey(a).equals(VideoListActivity.videoKey(b));
        }

        @Override
        public boolean areContentsTheSame(VideoInfo a, VideoInfo b) {
            // isChecked is compared too, so a list with a different check state rebinds those rows
            // when it is submitted.
            return EqualityUtils.areEqual(a.getDisplayName(), b.getDisplayName()) && a.getSize() == b.getSize()
                    && a.getDateModified() == b.getDateModified() && a.isChecked() == b.isChecked();
        }
    };

    /** Told how many videos are checked. */
    public interface OnSelectCountListener {
        void onSelectCount(int count);
    }

    /** Multi-select mode. */
    public boolean m;
    /**
     * Handler for taps on a row. It is read at click time, and while it is null, taps are ignored.
     */
    public ItemClickListener f;
    /**
     * Handler for long presses. While it is null, long presses are not consumed.
     */
    public ItemLongClickListener g;
    private OnSelectCountListener selectCountListener;

    public VideoListAdapter(DiffUtil.ItemCallback<VideoInfo> diffCallback) {
        super(diffCallback);
    }

    public void setOnSelectCountListener(OnSelectCountListener listener) {
        selectCountListener = listener;
    }

    /** The videos shown. */
    public List<VideoInfo> d() {
        // The same read-only list the ListAdapter is showing. Indexes match binding positions once
        // a submitted list has been applied.
        return getCurrentList();
    }

    /** Counts the checked videos and tells the select-count listener. */
    public void i() {
        // Walks the whole current list on each call, so the cost grows with the folder size. An
        // empty list reports 0.
        int count = 0;
        for (VideoInfo video : getCurrentList()) {
            if (video.isChecked()) count++;
        }
        if (selectCountListener != null) selectCountListener.onSelectCount(count);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // The position is resolved per click because the holder is recycled. NO_POSITION drops
            // the tap.
            if (position != RecyclerView.NO_POSITION && f != null) f.onItemClick(this, v, position);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Returns the handler's own answer, so the handler decides whether the long press is
            // consumed.
            return position != RecyclerView.NO_POSITION && g != null && g.onItemLongClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoInfo video = getItem(position);
        holder.name.setText(video.getDisplayName());
        // Size and date are joined with " · ". dateModified holds the milliseconds that
        // File.lastModified or DocumentFile.lastModified gave when the list was loaded.
        holder.info.setText(Formatter.formatFileSize(holder.itemView.getContext(), video.getSize()) + " · "
                + DateFormat.format("yyyy-MM-dd HH:mm", video.getDateModified()));
        // Visibility is set only during bind. After m changes, rows keep their old state until
        // they are bound again.
        holder.check.setVisibility(m ? View.VISIBLE : View.GONE);
        // Set even while the box is hidden, so a recycled row never keeps another video's check
        // mark.
        holder.check.setChecked(video.isChecked());
        // The path is either a file path or a content URI string, so loadCover picks the matching
        // model.
        VideoFolderAdapter.loadCover(holder.cover, video.getPath());
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView info;
        final CheckBox check;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
            check = view.findViewById(R.id.cb_check);
        }
    }
}
