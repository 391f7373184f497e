/*
 * Runs off the main thread to find a subtitle beside a local video, then hands the path to the
 * main thread through postIfAlive. The token is captured when the task is built, so a late result
 * is dropped once another video has started.
 */
package androidx.base;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;

import java.io.File;

/**
 * Off the main thread, looks for a subtitle file beside the video (same name, .srt/.ass/.ssa/.vtt)
 * and, while the play token is still the current one, loads it into the player.
 */
public final class LocalSubtitleScanTask implements Runnable {
    public static final String[] SUBTITLE_EXTS = {".srt", ".ass", ".ssa", ".vtt"};
    public final LocalPlayActivity activity;
    public final String path;
    public final String title;
    public final String treeUri;
    public final int token;
    public final String progressKey;

    public LocalSubtitleScanTask(LocalPlayActivity activity, String path, String title, String treeUri, int token, String progressKey) {
        this.activity = activity;
        this.path = path;
        this.title = title;
        this.treeUri = treeUri;
        this.token = token;
        this.progressKey = progressKey;
    }

    public static String findSubtitle(String videoPath) {
        if (videoPath == null || videoPath.contains("://")) return null;
        File video = new File(videoPath);
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: movie.mkv gives movie, while .hidden stays
        // .hidden.
        String base = dot > 0 ? name.substring(0, dot) : name;
        // Extensions are tried in array order, so movie.srt wins over movie.ass when both exist.
        for (String ext : SUBTITLE_EXTS) {
            File sub = new File(video.getParentFile(), base + ext);
            if (sub.isFile()) return sub.getPath();
        }
        return null;
    }

    @Override
    public void run() {
        String subtitle = findSubtitle(path);
        if (subtitle == null) return;
        activity.postIfAlive(() -> {
            // A subtitle that is already loaded, such as one the user picked, is not replaced.
            if (token != activity.playToken || activity.subtitleLoaded) return;
            activity.subtitlePath = subtitle;
            activity.loadSubtitle(subtitle, false);
        });
    }
}
