package com.xunlei.downloadlib;

import com.xunlei.downloadlib.parameter.BtSubTaskDetail;
import com.xunlei.downloadlib.parameter.XLTaskInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Thunder (xunlei) download library, a native engine that can't be had: it keeps
 * the torrent tasks it is given; a task is ready at once when its file is already on disk in the
 * save folder (nothing is downloaded), else it stays connecting.
 */
public final class XLTaskHelper {
    private static final XLTaskHelper INSTANCE = new XLTaskHelper();
    private final Map<Long, File> saveDirs = new HashMap<>();
    private long nextId = 1;

    public static XLTaskHelper get() {
        return INSTANCE;
    }

    public synchronized long addTorrentTask(File torrent, File saveDir, int index) {
        long id = nextId++;
        saveDirs.put(id, saveDir);
        return id;
    }

    public synchronized BtSubTaskDetail getBtSubTaskInfo(long taskId, int index) {
        BtSubTaskDetail detail = new BtSubTaskDetail();
        File dir = saveDirs.get(taskId);
        detail.mTaskInfo = new XLTaskInfo();
        detail.mTaskInfo.mTaskStatus = dir == null ? 3 : 1;
        return detail;
    }

    /** A file URL for a file that is there, else null. */
    public String getLocalUrl(File file) {
        return file != null && file.isFile() ? file.toURI().toString() : null;
    }
}
