package com.github.tvbox.osc.bean;

import android.text.TextUtils;

/**
 * A folder of local videos: a storage folder, keyed by its name, or a folder picked through the
 * document picker (safTreeUri set). The cover is the path or URI of one of its videos.
 */
public class VideoFolder {
    private final String name;
    private final String folderKey;
    private final String safTreeUri;
    private final int videoCount;
    private final String coverPath;

    public VideoFolder(String name, String folderKey, String safTreeUri, int videoCount, String coverPath) {
        this.name = name;
        this.folderKey = folderKey;
        this.safTreeUri = safTreeUri;
        this.videoCount = videoCount;
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public String getFolderKey() {
        return folderKey;
    }

    public String getSafTreeUri() {
        return safTreeUri;
    }

    public boolean isSafFolder() {
        return !TextUtils.isEmpty(safTreeUri);
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
