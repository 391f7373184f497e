/*
 * Loads the current folder's videos for VideoListActivity as an IoTask. begin marks the activity
 * as loading, load reads the list in the stored sort order, and apply or ended clears the flag. A
 * result is shown only if no newer load has been started since, which is checked by comparing
 * generation with activity.loadGeneration. In multi-select mode, the check state is restored from
 * the keys captured when the load began.
 */
package androidx.base;

import android.view.View;

import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.ui.activity.VideoListActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Set;

import kotlin.coroutines.Continuation;

/**
 * Loads VideoListActivity's videos off the main thread in the stored order and shows them,
 * unless a newer load started meanwhile; in multi-select mode the videos whose keys were checked
 * stay checked.
 */
public final class VideoListLoadTask extends IoTask<ArrayList<VideoInfo>> {
    public final VideoListActivity activity;
    public final int generation;
    public final boolean multiSelect;
    public final Set<String> selectedKeys;

    public VideoListLoadTask(VideoListActivity activity, int generation, boolean multiSelect, Set<String> selectedKeys, Continuation<?> completion) {
        super(completion);
        this.activity = activity;
        this.generation = generation;
        this.multiSelect = multiSelect;
        this.selectedKeys = selectedKeys;
    }

    @Override
    protected IoTask<ArrayList<VideoInfo>> copy(Continuation<?> completion) {
        // The copy keeps the same generation and captured keys, so it is judged against the same
        // counter.
        return new VideoListLoadTask(activity, generation, multiSelect, selectedKeys, completion);
    }

    @Override
    protected void begin() {
        activity.loading = true;
    }

    @Override
    protected ArrayList<VideoInfo> load() {
        // Sorting defaults to by-name when "local_video_sort_by_name" has never been stored.
        return VideoFolderStore.loadVideos(activity, activity.bucketName, activity.safTreeUri,
                Hawk.get("local_video_sort_by_name", true));
    }

    @Override
    protected void apply(ArrayList<VideoInfo> videos) {
        // Cleared before the generation test, so a stale result still ends the loading state.
        activity.loading = false;
        // For example, a task started at generation 3 is dropped once the activity has moved on to
        // 4.
        if (generation != activity.loadGeneration) return;
        if (multiSelect) {
            for (VideoInfo video : videos) {
                // Each video is set true or false from the key set, so only videos checked before
                // the reload stay checked.
                video.setChecked(selectedKeys.contains(VideoListActivity.videoKey(video)));
            }
        }
        ActivityVideoListBinding binding = activity.getBinding();
        // b is shown only for an empty list and d only for a non-empty one.
        binding.b.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        binding.d.setVisibility(videos.isEmpty() ? View.GONE : View.VISIBLE);
        // i runs once the new list has been applied, so the reported count matches the rows on
        // screen.
        activity.adapter.submitList(videos, activity.adapter::i);
    }

    @Override
    protected void ended() {
        activity.loading = false;
    }
}
