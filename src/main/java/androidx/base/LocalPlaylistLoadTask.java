package androidx.base;

import com.github.tvbox.osc.bean.VideoInfo;
import com.github.tvbox.osc.ui.activity.LocalPlayActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads LocalPlayActivity's playlist off the main thread: the videos of the folder it was opened
 * for (or the one video path given alone), then hands the list and the index of the video to play
 * to the main thread (DispatchRunnable kind 8).
 */
public final class LocalPlaylistLoadTask implements Runnable {
    public final LocalPlayActivity activity;
    public final long videoId;
    public final int index;

    public LocalPlaylistLoadTask(LocalPlayActivity activity, long videoId, int index) {
        this.activity = activity;
        this.videoId = videoId;
        this.index = index;
    }

    @Override
    public void run() {
        ArrayList videos = new ArrayList<>();
        if (activity.bucketName != null || activity.safTreeUri != null) {
            videos = VideoFolderStore.loadVideos(activity, activity.bucketName, activity.safTreeUri,
                    Hawk.get("local_video_sort_by_name", true));
        } else if (activity.videoPath != null) {
            // a file opened on its own plays as a list of one
            File file = new File(activity.videoPath);
            videos.add(new VideoInfo(videoId, activity.videoPath, file.getName(), file.length(), file.lastModified()));
        }
        int playIndex = LocalPlayActivity.findVideoIndex(videos, videoId, activity.videoPath, index);
        ArrayList list = videos;
        activity.postIfAlive(() -> {
            activity.hideLoading();
            new DispatchRunnable(activity, list, playIndex, 8).run();
        });
    }
}
