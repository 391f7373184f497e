/*
 * Runs one folder load for MovieFoldersActivity as an IoTask. begin marks the activity as loading,
 * load reads the folders from VideoFolderStore, and apply shows them. apply keeps the result only
 * while the task's generation still equals activity.loadGeneration, so a newer load or a hide
 * makes this result stale.
 */
package androidx.base;

import com.github.tvbox.osc.bean.VideoFolder;
import com.github.tvbox.osc.ui.activity.MovieFoldersActivity;

import java.util.List;

import kotlin.coroutines.Continuation;

/** Loads the folder list off the main thread and shows it, unless a newer load or a hide came since. */
public final class MovieFoldersLoadTask extends IoTask<List<VideoFolder>> {
    public final int generation;
    public final MovieFoldersActivity activity;

    public MovieFoldersLoadTask(int generation, MovieFoldersActivity activity, Continuation<?> completion) {
        super(completion);
        this.generation = generation;
        this.activity = activity;
    }

    @Override
    protected IoTask<List<VideoFolder>> copy(Continuation<?> completion) {
        // The copy keeps the same generation, so it is judged stale or current just like the task
        // it was made from.
        return new MovieFoldersLoadTask(generation, activity, completion);
    }

    @Override
    protected void begin() {
        activity.loading = true;
    }

    @Override
    protected List<VideoFolder> load() {
        return VideoFolderStore.loadFolders(activity);
    }

    @Override
    protected void apply(List<VideoFolder> folders) {
        // Loading is cleared before the generation check, so it goes false even when a stale
        // result is dropped.
        activity.loading = false;
        if (generation != activity.loadGeneration) return;
        activity.folderAdapter.submitList(folders, null);
        activity.updateEmptyState(folders.isEmpty());
        // Storage permission is asked only once a current list has been shown.
        StoragePermission.requestOnce(activity);
    }

    @Override
    protected void ended() {
        // Clears loading here as well, so it does not depend on apply having run.
        activity.loading = false;
    }
}
