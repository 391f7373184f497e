/*
 * Binds VideoFolder items to item_video_folder rows with an AndroidX ListAdapter. The ListAdapter
 * diffs each submitted list against the last one using the given callback, such as DIFF_CALLBACK,
 * and rebinds only the rows that changed. Click, long-click and child-view click handlers are
 * attached once per holder in onCreateViewHolder, and each looks up its row position only when the
 * click happens. The child view id is read when a holder is created, so
 * addOnItemChildClickListener has to be called before the list is first shown. loadCover is also
 * used by the video list rows.
 */
package androidx.base;

import android.net.Uri;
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
import com.github.tvbox.osc.bean.VideoFolder;

import java.io.File;
import java.util.List;

/** The local video folders: cover, name and video count, and a menu button. */
public final class VideoFolderAdapter extends ListAdapter<VideoFolder, VideoFolderAdapter.Holder> {
    public static final DiffUtil.ItemCallback<VideoFolder> DIFF_CALLBACK = new DiffUtil.ItemCallback<VideoFolder>() {
        @Override
        public boolean areItemsTheSame(VideoFolder a, VideoFolder b) {
            // Two folders are the same row only when both the key ("fs:" or "saf:" form) and the
            // picked tree URI match. A storage folder has a null tree URI on both sides, so its
            // key alone decides.
            return EqualityUtils.areEqual(a.getFolderKey(), b.getFolderKey())
                    && EqualityUtils.areEqual(a.getSafTreeUri(), b.getSafTreeUri());
        }

        @Override
        public boolean areContentsTheSame(VideoFolder a, VideoFolder b) {
            // Only the visible fields are compared, so a changed name, count or cover rebinds the
            // row.
            return EqualityUtils.areEqual(a.getName(), b.getName()) && a.getVideoCount() == b.getVideoCount()
                    && EqualityUtils.areEqual(a.getCoverPath(), b.getCoverPath());
        }
    };

    /**
     * Public, and read at click time, so it can be set or replaced after the holders exist.
     */
    public ItemClickListener onItemClickListener;
    public ItemLongClickListener onItemLongClickListener;
    /**
     * Used only inside onCreateViewHolder. Holders created before it is set get no child click
     * handler.
     */
    private int childId;
    private ItemClickListener onItemChildClickListener;

    public VideoFolderAdapter(DiffUtil.ItemCallback<VideoFolder> diffCallback) {
        super(diffCallback);
    }

    /** Clicks on the item's view {@code id} go to {@code listener}. */
    public void addOnItemChildClickListener(int id, ItemClickListener listener) {
        childId = id;
        onItemChildClickListener = listener;
    }

    /**
     * The list last submitted. The ListAdapter hands it out read-only.
     */
    public List<VideoFolder> getItems() {
        return getCurrentList();
    }

    /** Shows a video's first frame (a file path or a content URI) in {@code view}. */
    public static void loadCover(ImageView view, String path) {
        // A null or empty path clears the view, so a recycled row does not keep the previous
        // folder's cover.
        if (TextUtils.isEmpty(path)) {
            Glide.with(view).clear(view);
            return;
        }
        // "content:" paths come from picked folders and are loaded as a Uri through the content
        // resolver. Any other path, such as "/storage/.../a.mp4", is loaded as a File.
        Object model = path.startsWith("content:") ? Uri.parse(path) : new File(path);
        Glide.with(view).load(model).centerCrop().into(view);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_folder, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is read on each click rather than captured here, because the holder is
            // reused for other items. NO_POSITION means the row is leaving or a new list is not
            // yet applied, so the click is dropped.
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            // Returns false when there is no position or no listener, so the long press is not
            // consumed.
            return position != RecyclerView.NO_POSITION && onItemLongClickListener != null
                    && onItemLongClickListener.onItemLongClick(this, v, position);
        });
        // If the layout has no view with childId, the row gets no child handler.
        View child = holder.itemView.findViewById(childId);
        if (child != null) {
            child.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemChildClickListener != null) {
                    onItemChildClickListener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoFolder folder = getItem(position);
        holder.name.setText(folder.getName());
        // The count is followed by a fixed suffix, so 12 shows as "12 个视频".
        holder.count.setText(folder.getVideoCount() + " 个视频");
        loadCover(holder.cover, folder.getCoverPath());
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.iv_cover);
            name = view.findViewById(R.id.tv_name);
            count = view.findViewById(R.id.tv_count);
        }
    }
}
