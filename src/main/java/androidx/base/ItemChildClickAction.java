package androidx.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.ui.activity.MovieFoldersActivity;

/** A click on a view inside a list item; {@code kind} selects what it does. */
public final class ItemChildClickAction implements ItemClickListener {
    public final Object target;
    public final int kind;

    public ItemChildClickAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position) {
        switch (kind) {
            case 2: {
                // A folder's menu button.
                MovieFoldersActivity activity = (MovieFoldersActivity) target;
                activity.showFolderMenu(view, activity.folderAdapter.getItems().get(position));
                return;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
