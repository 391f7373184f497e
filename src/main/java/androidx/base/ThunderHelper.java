package androidx.base;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Torrent playback through the Thunder download engine: the task running ({@link #taskId}) and
 * the generation of the request that started it (a newer request makes older work stop).
 */
public final class ThunderHelper {
    public static final AtomicInteger generation = new AtomicInteger();
    public static volatile Long taskId;

    private ThunderHelper() {
    }

    /** Where the task's file lands in saveDir. */
    public static File localFileFor(TorrentTask task, File saveDir) {
        return new File(saveDir, task.fileName == null ? "file_" + task.fileIndex : task.fileName);
    }

    public static String errorMessage(int code) {
        return "下载失败（错误码 " + code + "）";
    }
}
